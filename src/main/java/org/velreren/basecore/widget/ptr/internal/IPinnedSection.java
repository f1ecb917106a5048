package org.velreren.basecore.widget.ptr.internal;

import com.iqiyi.basefinance.widget.ptr.internal.PinnedSectionAdapter;

/**
 * An adapter with pinned section headers (isItemTypePinned, hasPinnedItem): the ptr's
 * PinnedSectionAdapter under the name the card and comment adapters implement.
 */
public interface IPinnedSection extends PinnedSectionAdapter {
}
