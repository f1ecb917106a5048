/*
 * View contract typed to ComicPreviewPresenter through IAcgView, covering preview data, failures,
 * history, collection status and next-episode text; the preview image adapter calls
 * onPageIndexChanged on every row bind.
 */
package com.iqiyi.acg.comic.cpreview;

import com.iqiyi.acg.comic.cpreview.presenter.ComicPreviewPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.comicpreview.PreviewDataBean;

public interface IPreviewCallback extends IAcgView<ComicPreviewPresenter> {
    void onFetchPreviewInfoSuccess(PreviewDataBean data);
    void onFetchPreviewInfoFailed(Throwable error);
    void onHistoryFetched(String[] history);
    void onCollectionStatusFetched(boolean collected);
    void onNextEpisodeInfoFetched(String episodeInfo);
    void onPageIndexChanged(int pageIndex);
}
