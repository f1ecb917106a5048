/*
 * View side of the base video presenter. It is an IAcgView bound to BaseVideoPresenter and a
 * HistoryCallback. It receives success or error results for the video detail, the recommendations
 * and the like-and-comment counts, with each error carried as a String.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.videocomponent.presenter.BaseVideoPresenter;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.List;

public interface IBaseVideoPresenter extends IAcgView<BaseVideoPresenter>, HistoryCallback {

    /**
     * The four update hooks default to doing nothing, so an implementer overrides only the ones it
     * needs.
     */
    default void onUpdateFollowStatus(String accountId, boolean followed) {

    }

    default void onUpdateAssociateAccount(String uid, String name, String imageUrl, long follows, boolean vip) {

    }

    default void onUpdateAssociateFollowStatus(String uid, boolean followed) {

    }

    default void onUpdateLikeStatus(String albumId, String episodeId, boolean liked, long likes) {

    }

    void queryVideoDetailSuccess(VideoDetailBean videoDetailModel);

    void queryVideoDetailError(String s);

    void queryRecommendVideoSuccess(List<RecommendVideoBean> recommendVideoList);

    void queryRecommendVideoError(String s);

    void queryLikeAndCommentSuccess(FlatCommentCountModel.DataBean dataBean);

    void queryLikeAndCommentError(String s);
}
