/*
 * Lists the callbacks AlbumDetailPresenter uses to report results to the album detail screen.
 * These cover loading feeds in normal or reverse order and paging more of them, deleting the
 * album, removing, adding and ordering feeds, follow-state changes and edit mode. Most operations
 * have a success and a failure callback.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import androidx.annotation.NonNull;

import com.iqiyi.acg.communitycomponent.album.presenter.AlbumDetailPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;

import java.util.List;

public interface IAlbumDetailActivity extends IAcgView<AlbumDetailPresenter> {
    void showLoadingDialog();
    /**
     * The bean is declared non-null. refresh tells the screen whether the detail replaces what is
     * already shown.
     */
    void onGetAlbumDetailSuccess(@NonNull FeedAlbumBean bean, long userId, boolean refresh);
    void onGetFeedByAlbumIdSuccess(List<AlbumDetailPageDataBean> albumData, boolean needLoadMore,
                                   boolean isReverse);
    void onGetFeedByAlbumIdFailed(Throwable exception);
    void onGetReverseFeedByAlbumIdSuccess(List<AlbumDetailPageDataBean> albumData, boolean needLoadMore,
                                          boolean isReverse);
    void onDeleteAlbumSuccess(String albumId);
    void onDeleteAlbumFailed();
    /**
     * Carries the index of the removed feed together with the resulting list, so the screen can
     * update one position.
     */
    void onRemoveFeedSuccess(int deleteIndex, List<AlbumDetailPageDataBean> data);
    void onRemoveFeedFailed();
    void onAddFeedSuccess();
    void onAddFeedFailed();
    void onOrderFeedsSuccess(List<AlbumDetailPageDataBean> data);
    void onOrderFeedsFailed();
    void onFollowStateUpdateSuccess(boolean followed, long userId);
    void onFollowStateUpdateFailed(boolean followed);
    void onEditStateUpdate(boolean editable);
    void onLoadMoreFailed(Throwable exception);
    void onLoadMoreSuccess(List<AlbumDetailPageDataBean> data, boolean needLoadMore);
}
