/*
 * Declares the view callbacks for the photo browser, driven by a BasePhotoPresenter. The presenter
 * delivers the photo contents with a topic string, and the results of follow, like, dislike and
 * consecutive-feed loading, each as a success and failure pair.
 */
package com.iqiyi.acg.comicphotobrowser;

import com.iqiyi.acg.comicphotobrowser.presenter.BasePhotoPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public interface IFacePhotoBrowser extends IAcgView<BasePhotoPresenter> {

    void showPhotos(String hotTopicStr,
                    List<FeedContentsBean> contentList);

    void onFollowSuccess(String userId);

    void onFollowFailed(String userId,Throwable e);

    void onLikeSuccess(String feedId,long temp);

    void onLikeFailed(Throwable e);

    void onDisLikeSuccess(String feedId,long temp);

    void onDisLikeFailed(Throwable e);


    void onGetConsecutiveFeedsSuccess(List<FeedModel> modelList,boolean isFirstPage);

    void onGetConsecutiveFeedsFailed(Throwable e);
}
