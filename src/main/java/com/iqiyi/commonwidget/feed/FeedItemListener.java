/*
 * Callback contract that feed item views use to report user actions on a feed: likes, follows,
 * comments, author and topic taps, picture and video taps, product likes and collects, and
 * cached-feed deletes and retries. Some default methods pass through FeedListenerDefaultImpls, so
 * the FeedModel-based like and follow calls end up in the older String-based methods that an
 * implementer must supply. The trailing block of defaults and the nested adapter have empty
 * bodies, so an implementer overrides only the events it handles.
 */
package com.iqiyi.commonwidget.feed;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;

public interface FeedItemListener {

    /**
     * Like Click
     */
    default void onFeedLikeClick(@NonNull FeedModel feedModel, @NonNull String rpageStr, boolean isLike, int count) {
        // Turns the model into its feed id string and forwards to the deprecated String-based
        // overload, so an implementer that overrides only that overload still receives like
        // clicks; feedModel must be non-null because its feedId is read.
        FeedListenerDefaultImpls.dispatchLikeClick(this, feedModel, rpageStr, isLike, count);
    }

    /**
     * @deprecated Deprecated in Java
     */
    @Deprecated
    void onFeedLikeClick(@NonNull String feedId, @NonNull String rpage, boolean isLike, int count);

    /**
     * Follow Click
     */
    void onFeedFollowClick(@NonNull String uid, @NonNull String rpage);

    default void onFeedFollowClick(String uid, FeedModel feedModel, @NonNull String rpage) {
        // Drops feedModel and calls the two-argument onFeedFollowClick with the same uid and
        // rpage.
        FeedListenerDefaultImpls.dispatchFollowClick(this, uid, feedModel, rpage);
    }

    /**
     * Comment Click
     */
    void onFeedCommentClick(@NonNull String feedId, @NonNull FeedModel feedModel);

    void onForwardClick(@NonNull FeedModel feedModel);
    /**
     * Author Click: from nick name，avatar，setting action box
     */
    void onFeedAuthorClick(@NonNull String uid, FeedModel feedModel, boolean settingClick);

    /**
     * Topic Click
     */
    void onFeedCircleClick(long circleId, FeedModel model);

    void onFeedContentClick(@NonNull String uid, @NonNull FeedModel feedModel, boolean isShare);

    /**
     * Empty default, so long presses on content are ignored unless overridden.
     */
    default void onFeedContentLongClick(@NonNull FeedModel feedModel) {

    }

    /**
     * Click on multi pictures
     */
    void onFeedGuideClick(@NonNull List<FeedContentsBean> imgList, int index, List<SimpleDraweeView> sdvList, @NonNull FeedModel feedModel);

    /**
     * Click on video
     */
    void onVideoClick(int videoFlag, @NonNull FeedModel feedModel, boolean isBtnClick, boolean isPlayAgain);

    /**
     * Album Click
     */
    void onFeedAlbumClick(String albumId);

    /**
     * @ User Click
     */
    void onAtUserClick(String uid, FeedModel model);

    void onRelationInfoClick(FeedRelationInfoView infoView, FeedModel model);

    void onFeedClickPingBack(String s, String s1);

    /**
     * Product like click
     * @param isLike if true, like the product, vice versa
     */
    void onProductLikeClick(@NonNull FeedModel feedModel, boolean isLike);

    /**
     * Product collect click
     * @param isLike if true, collect the product, vice versa
     */
    void onProductCollectClick(@NonNull FeedModel feedModel, boolean isLike);

    // 删除上一个界面不需要的data
    void deleteCacheFeed(PrePublishBean prePublishBean);


    // 重新发布
    void retryCacheFeed(String feedId);

    /**
     * @return true if the user is logged in and not prohibited
     */
    default boolean needsLogin() {
        // Delegates to FeedListenerDefaultImpls.isLoginRequired, which reads the global user state
        // and ignores this listener, so overriding is the only way to vary the answer per
        // listener.
        return FeedListenerDefaultImpls.isLoginRequired(this);
    }

    /*
     * The callbacks of the feed item views of com.iqiyi.acg.basewidget.feed; each does nothing
     * unless overridden.
     */
    default void onTopicClick(long topicId) {
    }

    /**
     * Separate from the four-argument overload below; overriding one does not route calls made to
     * the other.
     */
    default void onFeedLongClick(String feedId, String userId, String nickName) {
    }

    /**
     * A long press on a feed's detail, with the text it shows ("nick:description").
     */
    default void onFeedLongClick(String feedId, String userId, String nickName, String description) {
    }

    default void onUserClick(String userId) {
    }

    default void onFollowUser(String userId) {
    }

    default void onFollowClick(String userId) {
    }

    default void onAttentionClick(String userId) {
    }

    default void onFeedClick(String feedId, long commentCount) {
    }

    default void onCommentClick(String feedId, long commentCount) {
    }

    default void onLikeClick(String feedId, String userId, boolean liked) {
    }

    default void onImageClick(List<FeedContentsBean> contents, int position, String feedId) {
    }

    default void onFeedContentClick(List<FeedContentsBean> contents, int position, String feedId) {
    }

    /**
     * Gives every abstract method an empty body, so a subclass overrides only what it needs; the
     * inherited defaults stay, so a FeedModel like click still arrives at the deprecated overload
     * here.
     */
    class FeedItemListenerAdapter implements FeedItemListener {

        @Override
        public void onFeedLikeClick(@NonNull String feedId, @NonNull String rpage, boolean isLike, int count) {
            // Hands the like to FeedListenerDefaultImpls.dispatchDeprecatedLike, whose shown body
            // is empty, so with this adapter a like does nothing unless a subclass overrides one
            // of the onFeedLikeClick overloads.
            FeedListenerDefaultImpls.dispatchDeprecatedLike(this, feedId, rpage, isLike, count);
        }

        @Override
        public void onFeedFollowClick(@NonNull String uid, @NonNull String rpage) {

        }

        @Override
        public void onFeedCommentClick(@NonNull String feedId, @NonNull FeedModel feedModel) {

        }

        @Override
        public void onForwardClick(@NonNull FeedModel feedModel) {

        }

        @Override
        public void onFeedAuthorClick(@NonNull String uid, FeedModel feedModel, boolean settingClick) {

        }

        @Override
        public void onFeedCircleClick(long circleId, FeedModel model) {

        }

        @Override
        public void onFeedContentClick(@NonNull String uid, @NonNull FeedModel feedModel, boolean isShare) {

        }

        @Override
        public void onFeedGuideClick(@NonNull List<FeedContentsBean> imgList, int index, List<SimpleDraweeView> sdvList, @NonNull FeedModel feedModel) {

        }

        @Override
        public void onVideoClick(int videoFlag, @NonNull FeedModel feedModel, boolean isBtnClick, boolean isPlayAgain) {

        }

        @Override
        public void onFeedAlbumClick(String albumId) {

        }

        @Override
        public void onAtUserClick(String uid, FeedModel model) {

        }

        @Override
        public void onRelationInfoClick(FeedRelationInfoView infoView, FeedModel model) {

        }

        @Override
        public void onFeedClickPingBack(String s, String s1) {

        }

        @Override
        public void onProductLikeClick(@NonNull FeedModel feedModel, boolean isLike) {

        }

        @Override
        public void onProductCollectClick(@NonNull FeedModel feedModel, boolean isLike) {

        }

        @Override
        public void deleteCacheFeed(PrePublishBean prePublishBean) {

        }

        @Override
        public void retryCacheFeed(String feedId) {

        }
    }

}
