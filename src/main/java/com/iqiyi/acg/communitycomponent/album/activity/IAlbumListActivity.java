/*
 * Lists the callbacks AlbumListPresenter uses to report to the album list screen. These cover the
 * first load, paging and adding a feed to or removing it from an album, each with a success and a
 * failure callback.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import androidx.annotation.NonNull;

import com.iqiyi.acg.communitycomponent.album.presenter.AlbumListPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.List;

public interface IAlbumListActivity extends IAcgView<AlbumListPresenter>{
    void onInitDataSuccess(@NonNull List<FeedAlbumBean> album, boolean needLoadMore);
    void onInitDataFailed(Throwable exception);
    void onAddFeedToAlbumSuccess(@NonNull String albumId);
    void onAddFeedToAlbumFailed(Throwable exception);
    void onRemoveFeedFromAlbumSuccess(@NonNull String feedId);
    void onRemoveFeedFromAlbumFailed(Throwable exception);
    void onLoadMoreSuccess(@NonNull List<FeedAlbumBean> data, boolean needLoadMore);
    void onLoadMoreFailed(Throwable exception);
}
