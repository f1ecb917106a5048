/*
 * Results the presenter reports back to the emoji panel: category or list loading outcomes, and
 * single sticker downloads.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.muses.resource.sticker.StickerItem;

import java.util.List;

public interface IEmojiPopView extends IAcgView<EmojiPopPresenter>{
    void onRequestEmojiFailed(Throwable throwable);

    void onRequestEmojiSuccess(String collectionName, List<StickerItem> emojis);

    /**
     * position is the grid index given to loadEmojiSticker, passed back unchanged.
     */
    void onEmojiDownloaded(int position,StickerItem emoji,boolean success);
}
