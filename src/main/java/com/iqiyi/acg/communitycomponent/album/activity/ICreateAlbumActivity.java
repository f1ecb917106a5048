package com.iqiyi.acg.communitycomponent.album.activity;

import com.iqiyi.acg.communitycomponent.album.presenter.CreateAlbumPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

/**
 * The album creating screen as its presenter drives it: the waiting dialog while the album is
 * made, then the made album or the failure.
 */
public interface ICreateAlbumActivity extends IAcgView<CreateAlbumPresenter> {
    void showCreateLoadingDialog();

    void onCreateAlbumSuccess(FeedAlbumBean albumBean);

    void onCreateAlbumFailed(Throwable throwable);
}
