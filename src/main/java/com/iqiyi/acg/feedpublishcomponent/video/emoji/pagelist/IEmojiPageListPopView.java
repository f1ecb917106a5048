/*
 * The view contract that EmojiPageListPopPresenter reports to: catalog results, sticker lists
 * keyed by fragment position, and download outcomes that carry back the indexes given at
 * selection.
 */
package com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.muses.resource.data.entity.MusesResCategoryList;
import com.iqiyi.muses.resource.sticker.StickerItem;

import java.util.List;

public interface IEmojiPageListPopView extends IAcgView<EmojiPageListPopPresenter> {
    void onEmojiDownloaded(int pageIndex, int fragmentIndex, int stickerIndex, StickerItem item, boolean isSuccess);

    /** 表情商店列表数据获取结果回调 */
    void onRequestEmojiCategoriesSuccess(MusesResCategoryList categoryList);
    void onRequestEmojiCategoriesFailed(Throwable error);
    void onRequestEmojiListSuccess(int position, List<StickerItem> list);
    void onRequestEmojiListFailed(int position, Throwable error);
}
