package com.iqiyi.acg.communitycomponent.view;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;

/**
 * The community feed list: what CommunityPresenter answers, and the taps on its feed rows. The rows
 * (commonwidget's FeedItemView) report through FeedItemListener; its callbacks are handed on here to
 * the list's own ones, and those the list has no use for do nothing.
 */
public interface CommunityView extends FeedItemListener {

    void onRefreshSuccess(List<FeedModel> models);

    void onRefreshError(String error, String errorCode);

    void onLoadMoreSuccess(List<FeedModel> models, boolean hasMore);

    void onLoadMoreError(String error, String errorCode);

    void onFeedsUpdated(List<FeedModel> models, boolean hasMore);

    void onFollowSuccess(String targetId);

    void onFollowFailed(String targetId, String errorCode, String message);

    void onCommentSuccess(String targetId, long count);

    void onCommentError(String targetId, Throwable throwable);

    void onLikeSuccess(String targetId, long count);

    void onLikeError(String targetId, Throwable throwable);

    void onDeleteSuccess(String targetId);

    void onErrorToast(String errorCode, String message, String rPage);

    void onPicClick(@NonNull List<FeedContentsBean> images, int index);

    void onPicSlide(int position);

    void onFeedLike(@NonNull String feedId, @NonNull String eventId, boolean liked);

    void onDetailClick(@NonNull String targetId, long commentCount);

    void onReportClick(@NonNull String targetId, @NonNull String authorId, @NonNull String reportData);

    @Override
    void onUserClick(@NonNull String targetId);

    @Override
    void onFollowClick(@NonNull String targetId);

    @Override
    void onCommentClick(@NonNull String targetId, long commentCount);

    @Override
    void onLikeClick(@NonNull String targetId, @NonNull String eventId, boolean liked);

    /** The row asks for the like it shows to be set (isLike) or taken back; the list takes the state it has. */
    @Override
    default void onFeedLikeClick(@NonNull FeedModel feedModel, @NonNull String rpageStr, boolean isLike, int count) {
        onLikeClick(String.valueOf(feedModel.feedId), authorId(feedModel), !isLike);
    }

    @Override
    default void onFeedLikeClick(@NonNull String feedId, @NonNull String rpage, boolean isLike, int count) {
        onLikeClick(feedId, "", !isLike);
    }

    @Override
    default void onFeedFollowClick(@NonNull String uid, @NonNull String rpage) {
        onFollowClick(uid);
    }

    @Override
    default void onFeedCommentClick(@NonNull String feedId, @NonNull FeedModel feedModel) {
        onCommentClick(feedId, feedModel.getCommentCount());
    }

    /** The author's name or avatar opens the author; the row's setting box offers delete or report. */
    @Override
    default void onFeedAuthorClick(@NonNull String uid, FeedModel feedModel, boolean settingClick) {
        if (settingClick && feedModel != null) {
            String description = feedModel.getDescription();
            onReportClick(String.valueOf(feedModel.feedId), uid, description == null ? "" : description);
        } else {
            onUserClick(uid);
        }
    }

    @Override
    default void onFeedContentClick(@NonNull String uid, @NonNull FeedModel feedModel, boolean isShare) {
        onDetailClick(String.valueOf(feedModel.feedId), feedModel.getCommentCount());
    }

    @Override
    default void onFeedGuideClick(@NonNull List<FeedContentsBean> imgList, int index, List<SimpleDraweeView> sdvList, @NonNull FeedModel feedModel) {
        onPicClick(imgList, index);
    }

    @Override
    default void onForwardClick(@NonNull FeedModel feedModel) {
    }

    @Override
    default void onFeedCircleClick(long circleId, FeedModel model) {
    }

    @Override
    default void onVideoClick(int videoFlag, @NonNull FeedModel feedModel, boolean isBtnClick, boolean isPlayAgain) {
    }

    @Override
    default void onFeedAlbumClick(String albumId) {
    }

    @Override
    default void onAtUserClick(String uid, FeedModel model) {
    }

    @Override
    default void onRelationInfoClick(FeedRelationInfoView infoView, FeedModel model) {
    }

    @Override
    default void onFeedClickPingBack(String s, String s1) {
    }

    @Override
    default void onProductLikeClick(@NonNull FeedModel feedModel, boolean isLike) {
    }

    @Override
    default void onProductCollectClick(@NonNull FeedModel feedModel, boolean isLike) {
    }

    @Override
    default void deleteCacheFeed(PrePublishBean prePublishBean) {
    }

    @Override
    default void retryCacheFeed(String feedId) {
    }

    static String authorId(FeedModel feedModel) {
        return feedModel.getUser() == null ? "" : String.valueOf(feedModel.getUser().uid);
    }
}
