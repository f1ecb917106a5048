package org.velreren.android.analytics.pingback;

import androidx.annotation.Nullable;

/**
 * Something whose show statistics are sent once per scene (a page, a card): it carries the
 * attach info that records in which scenes and batches it was already sent.
 */
public interface IPingbackable {
    void attach(PingbackAttachInfo info);

    @Nullable
    PingbackAttachInfo getAttach();

    /** The batch the item belongs to; items of one batch share a sent flag. */
    int getPingbackBatchIndex();
}
