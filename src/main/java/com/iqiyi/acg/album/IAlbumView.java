package com.iqiyi.acg.album;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.AlbumContentBean;

import java.util.List;

/**
 * The album screen as AlbumPresenter drives it: the album's works (null when the load failed), and
 * its collection state and the result of toggling it.
 */
public interface IAlbumView extends IAcgView<AlbumPresenter> {
    void onDataLoaded(List<AlbumContentBean> albumContentList);

    void onRefreshCollectStatus(boolean isCollect);

    void onToggleCollectStatusResult(boolean toCollect, boolean result);
}
