/*
 * Receives the emoji panel's choice: onSelectionChanged when a cached sticker is picked or a
 * selection is restored, and onConfirm on the confirm tap.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji;

import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.twowaylist.TwoWayBean;
import com.iqiyi.muses.resource.sticker.StickerItem;

public interface EmojiSelectionListener {
    void onSelectionChanged(@Nullable TwoWayBean bean, @Nullable StickerItem emoji, boolean isOrigin, int position);
    void onConfirm(@Nullable TwoWayBean bean, @Nullable StickerItem emoji, boolean isOrigin, int position);

}
