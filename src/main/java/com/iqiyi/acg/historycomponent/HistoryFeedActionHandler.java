/*
 * Turns taps on feed items in the history screen into presenter calls. These calls open author,
 * album, circle, feed-detail, video and photo-browser pages, send likes and follows, and start
 * sharing and deletion. The presenter and context come in through the constructor. The
 * HistoryPageView owner answers isManagePage, which gates the follow, video, at-user and delete
 * actions. The current HistoryRecyclerFragment is injected later through setFragment and may be
 * null, so the follow, video, at-user and share handlers return early while it is unset. The share
 * sheet's delete entry goes through a confirmation dialog and then removes the feed and its local
 * history rows.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedListenerDefaultImpls;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the listener adapter, so only the callbacks this screen uses carry logic; the remaining
 * overrides here have empty bodies.
 */
public class HistoryFeedActionHandler extends FeedItemListener.FeedItemListenerAdapter {

    private AbsAcgHistoryPresenter presenter;
    private Context context;
    /**
     * Stays null until setFragment is called, and HistoryPageView may reset it to null when no
     * fragment matches the state's page.
     */
    private HistoryRecyclerFragment fragment;

    /**
     * The page view is kept as owner so handlers can ask it whether the current tab is the manage
     * page before acting.
     */
    public HistoryFeedActionHandler(AbsAcgHistoryPresenter presenter, Context context,
                                    HistoryPageView pageView) {
        this.presenter = presenter;
        this.context = context;
        this.owner = pageView;
    }

    @Override
    public void onFeedAuthorClick(@NonNull String authorId, FeedModel feedModel, boolean isLongPress) {
        presenter.toAuthorPage(authorId);
    }

    @Override
    public void onFeedAlbumClick(String albumId) {
        presenter.toAlbumDetailPage(albumId);
    }

    @Override
    public void onFeedCircleClick(long circleId, FeedModel feedModel) {
        presenter.toCircleDetailPage(circleId);
    }

    @Override
    public void onFeedContentClick(@NonNull String feedId, @NonNull FeedModel feedModel, boolean banDetail) {
        // Both flags are passed as false, unlike onFeedCommentClick, and banDetail is not
        // consulted.
        presenter.toFeedDetail(feedId, false, false);
    }

    @Override
    public void onFeedContentLongClick(@NonNull FeedModel feedModel) {
        showShareDialog(feedModel);
    }

    @Override
    public void onFeedFollowClick(String sellerId, FeedModel feedModel, @NonNull String targetId) {
        // The seller id becomes the entity id of the two-argument overload, and the FeedModel is
        // dropped.
        onFeedFollowClick(sellerId, targetId);
    }

    @Override
    public void onFeedFollowClick(@NonNull String entityId, @NonNull String targetId) {
        // Login is checked before anything else, so a user who is not logged in only gets the
        // login prompt and the follow is not retried afterwards.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
            return;
        }
        if (fragment == null) {
            return;
        }
        // The fragment marks the author with TYPE_VIDEO before the presenter request.
        // HistoryPageView's onFollowSuccess and onFollowFailed later replace that with
        // TYPE_PICTEXT or TYPE_NONE.
        if (owner.isManagePage()) {
            fragment.followAuthor(entityId, FeedTypeConstants.TYPE_VIDEO);
            presenter.followAuthor(entityId);
        }
    }

    /**
     * Assigned in the constructor; it is read by the isManagePage checks and by the share-success
     * callback for its class name.
     */
    private HistoryPageView owner;

    @Override
    public void onFeedLikeClick(@NonNull FeedModel feedModel, @NonNull String entityId, boolean isFeed, int relationId) {
        // The isFeed argument lands in the overload's isCurrentLike slot, so it decides between
        // like and unlike; the feed id is turned into a string by concatenation.
        onFeedLikeClick("" + feedModel.feedId, entityId, isFeed, relationId);
    }

    @Override
    public void onProductLikeClick(@NonNull FeedModel feedModel, boolean like) {

    }

    @Override
    public void onProductCollectClick(@NonNull FeedModel feedModel, boolean collected) {

    }

    @Override
    public void onForwardClick(@NonNull FeedModel feedModel) {
        showShareDialog(feedModel);
    }

    @Override
    public void onFeedCommentClick(@NonNull String feedId, @NonNull FeedModel feedModel) {
        presenter.sendClickPingback(RPageRegistry.bookshelfHistory,
                "hdpr0102", "feedlist_comment");
        // The third flag is true only when the feed has no comments, e.g. commentCount 0 gives
        // true and 3 gives false.
        presenter.toFeedDetail(feedId, true, feedModel.getCommentCount() == 0);
    }

    @Override
    public void onVideoClick(int position, @NonNull FeedModel feedModel, boolean goRecommend, boolean isAd) {
        if (fragment == null) {
            return;
        }
        if (owner.isManagePage()) {
            String rseat;
            // Only a recommend tap at position 1 is reported as original_detail. Position 1
            // without goRecommend, or goRecommend at position 2, still reports feedlist_play.
            if (goRecommend && position == 1) {
                rseat = "original_detail";
            } else {
                rseat = "feedlist_play";
            }
            presenter.sendClickPingback(RPageRegistry.bookshelfHistory, "hdpr0102", rseat);
            // The resume point is taken from the fragment, keyed by the feed id as text.
            presenter.toVideoPage(position, feedModel, fragment.getCurrentSeek("" + feedModel.feedId), isAd);
        }
    }

    @Override
    public void onFeedClickPingBack(String rseat, String block) {

    }

    @Override
    public void onAtUserClick(String userId, FeedModel feedModel) {
        // This check runs before the manage-page and fragment checks, so the toast appears on any
        // tab.
        if (TextUtils.isEmpty(userId)) {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
            return;
        }
        if (!owner.isManagePage()) {
            return;
        }
        if (fragment == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        // Routes with the fragment's context rather than the stored context.
        Router.route(fragment.getContext(), "personal_center", bundle);
    }

    public void showConfirmDialog(Activity activity, int msg, View.OnClickListener onClickListener) {
        CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
        dialog.setMessage(msg);
        // Dismisses first and then runs the caller's listener, so the delete work starts after the
        // dialog has closed.
        dialog.setPositiveButton(R.string.delete, v -> {
            dialog.dismiss();
            onClickListener.onClick(v);
        });
        dialog.setNegativeButton(R.string.cancel, v -> {
            dialog.dismiss();
        });
    }

    @Override
    public void onFeedGuideClick(@NonNull List<FeedContentsBean> contentsList, int pos, List<SimpleDraweeView> drawees, @NonNull FeedModel feedModel) {
        //图片浏览
        if (pos < 0 || CollectionUtils.isEmpty(drawees) || pos >= drawees.size()) {
            return;
        }
        SimpleDraweeView cutImg = drawees.get(pos);
        // A shared-element transition name on the tapped view lets the photo browser transition
        // start from this image.
        cutImg.setTransitionName(context.getResources().getString(R.string.share_elements_photo_browser_item_pic));

        String rpage = RPageRegistry.bookshelfHistory;
        String rseat = "pic_click";

        presenter.sendClickPingback(rpage, "hdpr0102", rseat);
        // The tapped image's current on-screen width and height go along with the content list and
        // index.
        presenter.toPhotoBrowser(contentsList, pos, cutImg.getWidth(), cutImg.getHeight(), feedModel);
    }

    @Override
    public void onFeedLikeClick(@NonNull String feedId, @NonNull String entityId, boolean isCurrentLike, int relationId) {
        // Login is checked first, then the muted state; either one stops the request before any
        // pingback is sent.
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
            return;
        }
        if (UserInfoModule.isProhibited()) {//禁言模式
            ToastHelper.showToastRes(context, R.string.prohibit_status_like_feed);
            return;
        }

        String rpage = RPageRegistry.bookshelfHistory;
        String block = "hdpr0102";
        // The seat reflects the action about to happen: a feed that is currently liked reports
        // feedlist_unlike and is disliked.
        String rseat = isCurrentLike ? "feedlist_unlike" : "feedlist_like";

        presenter.sendClickPingback(rpage, block, rseat);
        if (isCurrentLike) {
            presenter.disLikeFeed(feedId, entityId);
        } else {
            presenter.likeFeed(feedId, entityId);
        }
    }

    @Override
    public void retryCacheFeed(String cacheFeed) {

    }

    @Override
    public void deleteCacheFeed(PrePublishBean prePublishBean) {

    }

    @Override
    public void onRelationInfoClick(FeedRelationInfoView view, FeedModel feedModel) {

    }

    @Override
    public boolean needsLogin() {
        return FeedListenerDefaultImpls.isLoginRequired(this);
    }

    private void showShareDialog(FeedModel feedModel) {
        // The share bean is built before the fragment check, so when no fragment is set it is
        // discarded and nothing is shown.
        CommonShareBean shareBean = new CommonShareBean(feedModel,
                shareResultListener, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String channel) {

            }

            @Override
            public void onDeleteClick() {
                // The delete entry of the share sheet goes through login, manage-page and
                // confirmation checks in confirmDeleteFeed.
                confirmDeleteFeed(feedModel.feedId + "", feedModel);
            }

            @Override
            public void onReportClick() {

            }
        });
        if (fragment == null) {
            return;
        }
        boolean showSharePlatforms = feedModel.showSharePlatforms();
        String uid = UserInfoModule.getUserId();
        // The logged-in user id is compared as text with the feed's uid, and the result is passed
        // as the first argument; the channel list is then copied into a new ArrayList for the
        // presenter.
        List<String> channels = ShareParamsFactory.getBasicShareChannels(TextUtils.equals(uid, "" + feedModel.uid), showSharePlatforms);
        presenter.toSharePage(new ArrayList<>(channels), shareBean, fragment.getActivity(), showSharePlatforms);
    }

    private void confirmDeleteFeed(String feedId, FeedModel feedModel) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(context);
            return;
        }
        // Deletion is only offered on the manage tab; elsewhere the share-sheet delete does
        // nothing.
        if (!owner.isManagePage()) {
            return;
        }
        showConfirmDialog(fragment.getActivity(), R.string.confirm_delete_tip, v -> {
            PrePublishBean prePublishBean = new PrePublishBean();
            // If the feed id does not parse as a long, the exception is swallowed and the bean
            // keeps its default feedId.
            prePublishBean.setUploadStatus(3);
            try {
                prePublishBean.feedId = Long.parseLong(feedId);
            } catch (Exception ignore) {
            }
            // Order of work: broadcast the delete message, delete the remote feed, then look up
            // the matching history rows in the fragment and delete them too.
            presenter.sendDeleteMsg(prePublishBean);
            presenter.deleteMineFeed(feedId);
            List<ComicHistoryOperationDBean> historyByFeedId = fragment.getHistoryByFeedId(feedId);
            presenter.deleteHistories(historyByFeedId);
        });
    }

    private CommonShareBean.OnShareResultListener shareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String channel) {
            // On a successful share with a context available, the share behavior is reported under
            // the owner's simple class name and a task-complete request is sent; cancel and
            // failure do nothing.
            if (context != null) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context, owner.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
                March.newRequest("ACG_TASK_COMPONENT", context, "complete_task")
                        .extra("channel_code", "CM_kjz3a")
                        .build().execute();
            }
        }

        @Override
        public void onShareCancel(String channel) {

        }

        @Override
        public void onShareFailed(String channel) {

        }
    };

    /**
     * HistoryPageView calls this from applyHistoryState each time list state arrives, sometimes
     * with null.
     */
    public void setFragment(HistoryRecyclerFragment fragment) {
        this.fragment = fragment;
    }


}
