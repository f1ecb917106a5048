/*
 * Runs a community short-video page: a player on top and a detail panel below it that lists the
 * feed, its circle and related work, album feeds, more recommendations and a paged comment list.
 * onCreate reads the feed from the intent, shows a skeleton and asks the comment presenter to load
 * the feed. showFeed then starts playback, fills the list and starts the album, related-feed,
 * recommendation and comment loads, which report back through the presenter callbacks. Like,
 * follow, comment and delete handlers change feedModel, commentDetail and replyTarget at once and
 * undo those changes when the server call fails, while EventBus messages keep this page in step
 * with other screens.
 */
package com.iqiyi.acg.videocomponent.activity.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.commentcomponent.activity.LongFeedDetailActivity;
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedActionListener;
import com.iqiyi.acg.commentcomponent.listener.LongFeedActionListener;
import com.iqiyi.acg.commentcomponent.callback.FeedIdProvider;
import com.iqiyi.acg.commentcomponent.listener.ImageItemClickListener;
import com.iqiyi.acg.commentcomponent.callback.LongFeedDetailListener;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailImageItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTextItemView;
import com.iqiyi.acg.commentcomponent.widget.MoreRecommendItemView;
import com.iqiyi.acg.componentmodel.control.BusinessBean;
import com.iqiyi.acg.componentmodel.control.ControlConfig;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.PendingState;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponent;
import com.iqiyi.acg.videocomponent.activity.BaseVideoActivity;
import com.iqiyi.acg.videocomponent.adapter.CommunityVideoDetailAdapter;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.controllers.BasePlayerController;
import com.iqiyi.acg.videocomponent.dialogs.bitstream.VideoRateDialog;
import com.iqiyi.acg.videocomponent.dialogs.speed.VideoSpeedDialog;
import com.iqiyi.acg.videocomponent.iface.LoginChecker;
import com.iqiyi.acg.videocomponent.iface.FeedView;
import com.iqiyi.acg.videocomponent.iface.VideoPageCallback;
import com.iqiyi.acg.videocomponent.presenter.FlatCommVideoCommentPresenter;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videocomponent.utils.RelatedVideosPresenter;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.acg.videocomponent.widget.CommunityHalfVideoCommentView;
import com.iqiyi.acg.videocomponent.widget.CommunityHalfVideoDetailRecycler;
import com.iqiyi.acg.videoview.panel.PanelLifecycle;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.comment.CommentClickHelper;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.NamedTimestamp;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.RankedItem;
import com.iqiyi.commonwidget.event.RootHandler;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.feed.RecommendUserActionListener;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedRelationInfoBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;
import com.iqiyi.dataloader.beans.community.LongFeedTopicTagItemBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicOrTagDataBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.share.ShareContentBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.providers.VideoProviderDelegate;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;
import com.iqiyi.dataloader.providers.video.VideoDetailView;
import com.iqiyi.dataloader.providers.video.VideoNetWorkProvider;
import com.iqiyi.dataloader.utils.ShareParamsFactory;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentExtras;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The activity implements the player, list, feed-item, album and presenter callback interfaces
 * itself. Every view and presenter created here therefore reports back to this one object, and the
 * fields below are the state they all share.
 */
public class CommunityHalfVideoActivity extends BaseVideoActivity implements
        LoginChecker,
        RecommendUserActionListener,
        LongFeedActionListener,
        CommentActionListener,
        LongFeedDetailListener,
        AlbumFeedActionListener,
        View.OnClickListener,
        FeedView,
        FeedIdProvider,
        ImageItemClickListener,
        VideoDetailView,
        VideoPageCallback,
        EpisodeRecyclerViewAdapter.EpisodeChangedListener,
        PanelLifecycle,
        FeedCommentNetworkProvider.FeedCommentCallback,
        MoreRecommendItemView.MoreRecommendListener,
        CommunityHalfVideoCommentView.CommentActionListener {
    /**
     * The skeleton placeholder covers the detail panel while the feed loads. showSkeletonView and
     * hideSkeletonView toggle both the parent's visibility and the skeleton screen, so both need
     * initSkeletonView to have run first.
     */
    private FrameLayout skeletonParent;
    private SkeletonScreen skeletonScreen;

    /**
     * The feed currently shown. It comes from the intent in initData, is replaced by showFeed when
     * the server answers and by playFeed when a recommendation is picked, and most handlers return
     * early while it is null.
     */
    private FeedModel feedModel;
    /**
     * String form of the current feed id, used for requests, pingbacks and matching incoming
     * events. It is set once from the intent and again in onItemClick when another feed is played.
     */
    private String feedId;
    /**
     * Comes from the FEED_SCROLL_COMMENT extra. showComments consumes it once to jump to the
     * comments, showFeed uses it to decide on auto-reply, and playFeed clears it so a newly picked
     * feed never auto-scrolls.
     */
    private boolean scrollToCommentOnLoad;
    /**
     * One-shot guard: scrollToAllComment jumps only while this is true and then sets it false.
     * Later calls still expand the panel but no longer move the list.
     */
    private boolean commentScrollPending = true;

    CommunityHalfVideoCommentView commentView;
    CommunityHalfVideoDetailRecycler detailRecycler;
    CommunityVideoDetailAdapter adapter;

    public FeedModel getFeedModel() {
        return feedModel;
    }

    StickyRecyclerHeadersDecoration stickyDecoration;

    private View topLayout;

    private ImageView backButton;
    protected ImageView moreButton;

    private View halfVideoLayout;
    private ImageView closeButton;

    VideoProviderDelegate videoProviderHolder;
    private VideoDetailBean videoDetail;

    private int episodeStatus;// 0: no episodes, 1: has episodes

    LinearLayoutManager layoutManager;

    LoadingDialog2 loadingDialog;
    LoadingView loadingView;

    private VideoSpeedDialog speedDialog;
    private VideoRateDialog rateDialog;

    public int originFrom;
    public String originTag;
    public String originExt;
    private ControlConfig controlConfig;
    /**
     * Loads the feed, comments, album feeds and recommendations and reports back through the
     * FeedView callbacks. onDestroy disposes it and sets it to null, so handlers that check for
     * null stop issuing requests after that.
     */
    FlatCommVideoCommentPresenter commentPresenter;

    /**
     * Timestamp taken in onResume. onPause subtracts it from the current time to get how long the
     * page stayed in front.
     */
    private long resumeTimeMillis;
    /**
     * The last comment page delivered by showComments. Its total decides whether commentAction
     * opens the input or scrolls, and fakeWriteComment raises it by one per locally added comment.
     */
    CommentDetailModel commentDetail;
    /**
     * The comment being replied to, or null for a reply to the feed itself. buildComment reads it
     * when the input screen returns, so it must still hold the same target at that time.
     */
    CommentDetailModel.ContentListBean replyTarget;
    boolean autoReplyPending;
    /**
     * Starts at 1, which is Configuration.ORIENTATION_PORTRAIT, so the first layout and status bar
     * setup assume portrait until onConfigurationChanged reports a different orientation.
     */
    private int orientation = 1;
    int titleBarHeight;
    /**
     * 1 while the title bar counts as shown and 2 once it counts as hidden, as set by
     * changeTitleBarState from the list scroll position.
     */
    private int titleBarState = 1;

    RelatedVideosPresenter helper;
    /**
     * Related feeds from showFeeds, with the current feed put at index 0. loadRelatedFeedsIfNeeded
     * requests more once the current feed is the last entry.
     */
    List<FeedModel> relatedFeeds;

    /**
     * Allows the guide animation of the more-recommend item to play once per recommendation load.
     * The scroll listener clears it after playing, and loadCommentsForUser sets it back to true.
     */
    private boolean moreRecommendShown = true;
    private boolean forceDisabled = false;

    /**
     * Feed ids already reported as exposed in the recommendation strip, so onItemExposed sends at
     * most one exposure pingback per feed per load. loadCommentsForUser clears it.
     */
    private List<Long> exposedFeedIds = new ArrayList<>();

    /**
     * Retry handler for both the error and the empty state of the loading view. With network it
     * swaps the loading view for the skeleton and reloads the feed; without network it only shows
     * a toast and keeps the current state.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                loadingView.hideLoading();
                showSkeletonView();
                getFeedData();
            } else {
                ToastHelper.showToastRes(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    };

    /**
     * Reuses the fragment already registered under the "video_rate" tag, so a repeated tap does
     * not stack a second dialog. The player presenter is attached only when the controller and its
     * container exist.
     */
    private void showRateDialog() {
        rateDialog = (VideoRateDialog) getSupportFragmentManager().findFragmentByTag("video_rate");
        if (rateDialog == null) {
            rateDialog = VideoRateDialog.newInstance();
        }
        if (playerController != null && playerController.getPlayerContainer() != null) {
            rateDialog.setPlayer(playerController.getPlayerContainer().getPresenter());
        }
        rateDialog.show(getSupportFragmentManager(), "video_rate");
    }

    private void showMoreButton() {
        if (moreButton != null) {
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same reuse-by-tag pattern as showRateDialog, with the "video_speed" tag and the speed
     * dialog.
     */
    private void showSpeedDialog() {
        speedDialog = (VideoSpeedDialog) getSupportFragmentManager().findFragmentByTag("video_speed");
        if (speedDialog == null) {
            speedDialog = VideoSpeedDialog.newInstance();
        }
        if (playerController != null && playerController.getPlayerContainer() != null) {
            speedDialog.setPlayer(playerController.getPlayerContainer().getPresenter());
        }
        speedDialog.show(getSupportFragmentManager(), "video_speed");
    }

    /**
     * Stops any running pulse on the more button and restores its normal icon. hideMoreButton and
     * onStop use it so the share icon never stays on screen after the animation is cut short.
     */
    private void resetShareAnimation() {
        if (moreButton != null) {
            moreButton.clearAnimation();
        }
        resetMoreIcon();
    }

    /**
     * Recomputes episodeStatus from videoDetail and then refreshes the episode list, in that
     * order, so the list refresh sees the new status.
     */
    private void refreshEpisodeState() {
        updateEpisodeState();
        refreshEpisodeList();
    }

    /**
     * Sets 0 when the detail has no episodes or an empty list and 1 otherwise. When videoDetail is
     * null the previous value is left as it was.
     */
    private void updateEpisodeState() {
        if (videoDetail != null) {
            if (videoDetail.getEpisodes() == null || videoDetail.getEpisodes().size() == 0) {
                episodeStatus = 0;
            } else {
                episodeStatus = 1;
            }
        }
    }

    /**
     * Applies a newly received video detail, skipping all work once the activity is finishing. The
     * episode callbacks run only when episodeStatus came out as 1.
     */
    private void applyVideoDetail() {
        if (isFinishing()) {
            return;
        }
        updateEpisodeState();
        refreshEpisodeList();
        onVideoPrepared();
        if (playerController != null) {
            refreshEpisodeState();
        }
        if (episodeStatus == 1) {
            onEpisodesReady();
        }
        onVideoLoaded();
    }

    /**
     * Hides the detail panel and gives the whole screen back to the player. updateVideoLayout then
     * resizes the video for the current orientation and the more button returns. Nothing happens
     * without a player container.
     */
    private void collapseDetailView() {
        if (playerController == null || playerController.getPlayerContainer() == null) {
            return;
        }
        playerController.setFullScreen(true);
        if (halfVideoLayout != null) {
            halfVideoLayout.setVisibility(View.GONE);
        }
        updateVideoLayout();
        showMoreButton();
    }

    /**
     * Shrinks the video to a 16:9 strip under the status bar and pads the detail panel so it
     * starts just below it. For example, a 2340 px long side gives a height of (int)(2340 × 9 /
     * 16) = 1316, and with an 80 px status bar the panel's top padding is 1396. If the video
     * container has no FrameLayout params the method returns before the panel is shown.
     */
    private void expandDetailView() {
        if (playerController == null || playerController.getPlayerContainer() == null) {
            return;
        }
        int width = OrientationUtils.getLongSide(this);
        int height = (int) (width * 9.0f / 16.0f);
        playerController.onVideoSizeChanged(width, height);
        playerController.setFullScreen(false);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        if (playerController.getPlayerContainer().getVideoCoreContainer() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    playerController.getPlayerContainer().getVideoCoreContainer().getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            layoutParams.topMargin = statusBarHeight;
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            playerController.getPlayerContainer().getVideoCoreContainer().setLayoutParams(layoutParams);
        }
        if (halfVideoLayout != null) {
            halfVideoLayout.setVisibility(View.VISIBLE);
            halfVideoLayout.setPadding(0, height + statusBarHeight, 0, 0);
        }
        hideMoreButton();
    }

    private void fakeWriteComment(CommentDetailModel.ContentListBean commentToSend) {
        if (commentToSend == null) {
            return;
        }
        // Only with fake write enabled is the sent comment added locally. Once comments are
        // loaded, the total rises by one and the feed comment count follows it.
        if (isFakeWriteEnable()) {
            if (commentDetail != null) {
                commentDetail.setTotal(commentDetail.getTotal() + 1);
                updateFeedCommentTotal(commentDetail.getTotal());
            }
            // A reply is attached under replyTarget's id, and an empty string marks a top-level
            // comment on the feed.
            adapter.fakeWrite(commentToSend, replyTarget == null ? "" : replyTarget.getId());
        }
    }

    /**
     * Records the at-user click first, then opens the personal center only for a non-empty uid,
     * and otherwise shows a toast. Nothing at all happens once the presenter has been released.
     */
    private void handleAtUserClick(String uid) {
        if (commentPresenter == null) {
            return;
        }
        commentPresenter.trackEvent(getRPage(), "hdvf0108", "feeddetail_cueuser", "");
        if (TextUtils.isEmpty(uid)) {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            Router.route(this, "personal_center", bundle);
        }
    }

    /**
     * Undoes an optimistic comment like when the server answers with error code E00032; any other
     * failure keeps the new state. For example, isLike 1 with 5 likes becomes isLike 0 with 4
     * likes, and isLike 0 with 5 likes becomes isLike 1 with 6. The count never goes below 0.
     */
    private void handleError(CommentDetailModel.ContentListBean contentListBean, Throwable throwable) {
        if (throwable instanceof ApiException && ((ApiException) throwable).getErrorCode().equals("E00032")) {
            long likeNum = contentListBean.getIsLike() == 1 ?
                    (contentListBean.getLikes() - 1) >= 0 ? (contentListBean.getLikes() - 1) : 0 :
                    contentListBean.getLikes() + 1;
            contentListBean.setLikes(likeNum);
            contentListBean.setIsLike(-contentListBean.getIsLike() + 1);
            updateCommentLikeState(contentListBean);
        }
    }

    private void hideSkeletonView() {
        skeletonParent.setVisibility(View.GONE);
        skeletonScreen.hide();
    }

    private void initInputView() {
        commentView = findViewById(R.id.comment_detail_input_view);
        commentView.setCommentString("评论");
        commentView.setIFaceCommentDetailInputView(this);

    }

    /**
     * Binds the skeleton layout to its parent with a 30° shimmer that lasts 1200 ms, where shimmer
     * is used only when DeviceCompat allows it. The parent also gets this activity as its click
     * listener, so a tap on it goes through onClick.
     */
    private void initSkeletonView() {
        skeletonParent = (FrameLayout) findViewById(R.id.skeleton_parent);
        skeletonParent.setOnClickListener(this);

        ViewSkeletonScreen.Builder builder = Skeleton.bind(skeletonParent);
        builder.load(R.layout.skeleton_video_feed_detail);
        builder.shimmer(DeviceCompat.isAllowedDevice());
        builder.angle(30);
        builder.color(R.color.white);
        builder.duration(1200);
        skeletonScreen = builder.show();
    }

    private void initTitle() {
        closeButton = findViewById(R.id.comment_detail_dialog_close);
        closeButton.setOnClickListener(this);
    }

    /**
     * True only when a comment control block exists and enables fake writing, that is, showing a
     * sent comment locally before it is reloaded.
     */
    private boolean isFakeWriteEnable() {
        return controlConfig != null && controlConfig.getComment() != null && controlConfig.getComment().getFakeWriteEnable();
    }

    /**
     * The input box needs both comment display and input enabled. If either is off,
     * updateInputStatus hides the bar and showCommentInput does nothing for a logged-in user.
     */
    private boolean isInputEnable() {
        return controlConfig != null && controlConfig.getComment() != null
                && controlConfig.getComment().getContentDisplayEnable()
                && controlConfig.getComment().getInputBoxEnable();
    }

    private void hideMoreButton() {
        if (moreButton != null) {
            resetShareAnimation();
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * The title, list and input bar must be set up before the loading view is configured, because
     * the list setup also creates the player controller. The last call schedules the first share
     * pulse, which runs 5 s after the view is ready.
     */
    private void initDetailLayout() {
        halfVideoLayout = findViewById(R.id.layout_detail_community_half_video);
        halfVideoLayout.setOnClickListener(this);
        initTitle();
        initList();
        initInputView();
        loadingView = findViewById(R.id.loading_view);
        loadingView.setErrorListener(retryListener);
        loadingView.setEmptyListener(retryListener);
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        loadingView.setEmptyImg(R.drawable.emptystate_empty_comment);
        loadingView.setEmptyTextHint(getString(R.string.loadingview_empty_comment));
        scheduleShareAnimation();
    }

    /**
     * Installs a fresh configuration with empty comment, like and danmu blocks and passes it to
     * the player through onControlChanged. onCreate calls updateInputStatus after this so the
     * input bar follows the new configuration.
     */
    private void initControlConfig() {
        controlConfig = new ControlConfig();
        controlConfig.setComment(new BusinessBean());
        controlConfig.setLike(new BusinessBean());
        controlConfig.setDanmu(new BusinessBean());
        onControlChanged(16384L, controlConfig);
    }

    /**
     * Passes the feed's followed flag to the player controls; it does nothing until a feed is
     * present.
     */
    private void updateFollowState() {
        if (feedModel == null) {
            return;
        }
        onControlChanged(1024L, Boolean.valueOf(feedModel.isFollowed()));
    }

    /**
     * Plays the share pulse on the more button with the share icon. A hidden button cannot show
     * the pulse, so the attempt is rescheduled, and the icon is reset 2 s after the pulse ends.
     */
    private void playShareAnimation() {
        if (moreButton == null || isFinishing()) {
            return;
        }
        // A hidden button cannot show the pulse, so the attempt is retried every 5 s until the
        // button is visible again or the page is finishing.
        if (moreButton.getVisibility() == View.GONE) {
            scheduleShareAnimation();
            return;
        }
        moreButton.setImageResource(R.drawable.ca_player_share);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scheduleResetMoreIcon();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The scales compose because each step keeps its end state: 1 → 0.8 → 0.8 × 1.5625 = 1.25
        // → 1.25 × 0.64 = 0.8 → 1.25 → 0.8 → 0.8 × 1.25 = 1.0. The button therefore pulses twice
        // and ends at its normal size after 2000 ms.
        ScaleAnimation r1 = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        r1.setDuration(200);
        r1.setFillAfter(true);
        animationSet.addAnimation(r1);

        ScaleAnimation r2 = new ScaleAnimation(1f, 1.5625f, 1f, 1.5625f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        r2.setDuration(400);
        r2.setStartOffset(200);
        r2.setFillAfter(true);
        animationSet.addAnimation(r2);

        ScaleAnimation r3 = new ScaleAnimation(1f, 0.64f, 1f, 0.64f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        r3.setDuration(400);
        r3.setStartOffset(600);
        r3.setFillAfter(true);
        animationSet.addAnimation(r3);

        ScaleAnimation r4 = new ScaleAnimation(1f, 1.5625f, 1f, 1.5625f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        r4.setDuration(400);
        r4.setStartOffset(1000);
        r4.setFillAfter(true);
        animationSet.addAnimation(r4);

        ScaleAnimation r5 = new ScaleAnimation(1f, 0.64f, 1f, 0.64f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        r5.setDuration(400);
        r5.setStartOffset(1400);
        r5.setFillAfter(true);
        animationSet.addAnimation(r5);

        ScaleAnimation r6 = new ScaleAnimation(1f, 1.25f, 1f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        r6.setDuration(200);
        r6.setStartOffset(1800);
        r6.setFillAfter(true);
        animationSet.addAnimation(r6);

        moreButton.startAnimation(animationSet);
    }

    /**
     * Adds the current feed to the history component as a community entry. onPause calls it, so
     * each time the page leaves the foreground the entry is written again.
     */
    private void saveHistory() {
        March.newRequest("AcgHistoryComponent", this, "ACTION_ADD_HISTORY")
                .extra("extra", feedModel)
                .extra("IS_COMMUNITY_HIS", true)
                .build().call();
    }

    /**
     * Opens the detail panel and then, after the next layout, moves the list between its top and
     * the first comment. The check inside returns when there are no loaded comments or the jump
     * was already made once.
     */
    private void scrollToAllComment() {
        expandDetailView();
        if (halfVideoLayout != null) {
            // Posting lets the padding and visibility change from expandDetailView take effect
            // before the layout manager measures positions.
            halfVideoLayout.post(() -> {
                if (commentDetail == null || commentDetail.getContentList() == null || commentDetail.getContentList().size() <= 0 || !commentScrollPending) {
                    return;
                }
                commentScrollPending = false;
                int position = layoutManager.findFirstVisibleItemPosition();
                int index = adapter.getFirstCommentTitleFrontItemCount();
                boolean inComment = index > 0 && position >= index;
                if (commentView != null) {
                    commentView.setReplyState(!inComment);
                }
                // Acts as a toggle. With item 0 at the top and comments starting at index 5 the
                // list jumps to item 5; from any other first position it returns to item 0. The
                // reply state is set from where the list was before the jump.
                layoutManager.scrollToPositionWithOffset(position != 0 ? 0 : index, 0);
            });
        }
    }

    /**
     * Sends the same comment-list click twice: once through PingbackManager2 with block
     * commend_list and the clicked entity, and once as a short-video click on the current feed.
     */
    private void sendCommentClick(String button, String entityId) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setBlock("commend_list");
        pingbackBuilder.setRseat(button);
        pingbackBuilder.setEntityId(entityId);
        pingbackBuilder.send("20");

        ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, button, "detail", getFeedId(), originExt);
    }

    private void showSkeletonView() {
        skeletonParent.setVisibility(View.VISIBLE);
        skeletonScreen.show();
    }

    /**
     * The only place the pulse is started; playShareAnimation reschedules through here while the
     * button is hidden, giving one attempt every 5 s.
     */
    private void scheduleShareAnimation() {
        MainThreadHandler.getInstance().postDelayed(this::playShareAnimation, 5000L);
    }

    /**
     * Despite its name, this requests the author's more-recommended feeds, keyed by the author
     * uid. It first clears the exposure set and re-arms the guide animation, so the new list
     * reports exposures and plays the guide again. It needs a feed with a user.
     */
    private void loadCommentsForUser() {
        if (feedModel == null || feedModel.getUser() == null) {
            return;
        }
        exposedFeedIds.clear();
        moreRecommendShown = true;
        if (commentPresenter != null) {
            commentPresenter.loadMoreRecommend(String.valueOf(feedModel.getUser().getUid()));
        }
    }

    /**
     * Shows the comment bar only when isInputEnable holds; otherwise the bar is hidden.
     */
    private void updateInputStatus() {
        if (commentView == null) {
            return;
        }
        if (isInputEnable()) {
            commentView.setVisibility(View.VISIBLE);
        } else {
            commentView.setVisibility(View.GONE);
        }
    }

    private void resetMoreIcon() {
        if (moreButton != null) {
            moreButton.setImageResource(R.drawable.player_landscape_more);
        }
    }

    /**
     * Restores the normal more icon 2 s after the pulse ends. The delay runs on the main thread
     * handler, so the icon may change after the button has been hidden again.
     */
    private void scheduleResetMoreIcon() {
        MainThreadHandler.getInstance().postDelayed(this::resetMoreIcon, 2000L);
    }

    /**
     * Sizes the player for the current orientation. In portrait a landscape video gets a 16:9
     * strip and a vertical video gets the full screen height; in landscape the height is the
     * screen's short side. For example, on a 2400 px tall portrait screen a landscape video is
     * 2400 × 1350 with a top margin of 0.28 × 2400 = 672 px. Vertical videos keep their margin
     * unchanged.
     */
    private void updateVideoLayout() {
        if (playerController == null) {
            return;
        }
        int width = OrientationUtils.getLongSide(this);
        int height = (int) (width * 9.0f / 16.0f);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isVideoVertical()) {
                height = ScreenUtils.getScreenHeight();
            }
        } else {
            height = OrientationUtils.getShortSide(this);
        }
        playerController.onVideoSizeChanged(width, height);
        if (playerController.getPlayerContainer().getVideoCoreContainer() == null || isVideoVertical()) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerController.getPlayerContainer().getVideoCoreContainer().getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT && !isVideoVertical()) {
            layoutParams.topMargin = (int) ((ScreenUtils.getScreenHeight() * 0.28f));
        } else {
            layoutParams.topMargin = 0;
        }
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        playerController.getPlayerContainer().getVideoCoreContainer().setLayoutParams(layoutParams);
    }

    /**
     * Always uses full screen with transparent bars. Portrait keeps the navigation bar and pads
     * the bottom, while landscape hides both bars and draws into the cutout.
     */
    private void updateStatusBar() {
        ScreenUtils.StatusBarBuilder builder = new ScreenUtils.StatusBarBuilder(this);
        builder.setFullScreen(true);
        builder.setStatusBarColor(0);
        builder.setNavigationBarColor(0);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            builder.setAdjustBottomPadding(true);
            builder.setCutoutAlways(false);
            builder.setHideNavigationBar(false);
        } else {
            builder.setAdjustBottomPadding(false);
            builder.setCutoutAlways(true);
            builder.hideBars(true);
        }
        builder.apply();
    }

    /**
     * Sends the detail pingbacks for the current feed. The like argument is the inverse of the
     * feed's liked flag, so an unliked feed reports true.
     */
    private void trackFeedView() {
        if (feedModel == null) {
            return;
        }

        boolean like = !feedModel.isLiked();
        ShortVideoPingback.sendDetailPingbacks("pt_verticalplayer_" + originTag, originTag, feedId, originExt, 0, false, like, true, true, null);
    }

    /**
     * Opens the author's more-recommendation page with the author uid and the current feed id,
     * then records the click with rseat "more".
     */
    @Override
    public void onMoreClick2() {
        if (feedModel == null) {
            return;
        }

        March.newRequest("COMMUNITY_COMPONENT", this, "ACTION_MORE_RECOMMEND")
                .extra("user_id", feedModel.getUid())
                .extra("feed_tag_id", feedModel.feedId)
                .build().call();

        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setBlock("video_recommend");
        pingbackBuilder.setContext(this);
        pingbackBuilder.setRseat("more");
        pingbackBuilder.setEntityId(feedId);
        pingbackBuilder.addParam("upid", feedModel.uid);
        pingbackBuilder.send("20");
    }

    @Override
    public boolean isSeriesVideo() {
        return forceDisabled;
    }

    @Override
    public boolean isEpisodeProgram() {
        // True only for a loaded detail whose anime id maps to video type 0 and whose program flag
        // is 1.
        return videoDetail != null && ShortVideoPingback.getVideoType(videoDetail.getAnimeId()) == 0
                && videoDetail.getTv_programe() == 1;
    }

    @Override
    public boolean isCommentDisplayEnable() {
        return controlConfig != null
                && controlConfig.getComment() != null
                && controlConfig.getComment().getContentDisplayEnable();
    }

    @Override
    public String getVideoTitle() {
        return feedModel == null ? null : feedModel.getTitle();
    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * Clears replyTarget so the comment goes to the feed itself, then opens the input addressed to
     * the feed author.
     */
    void autoReplyFeedAuthor() {
        replyTarget = null;
        if (feedModel != null) {
            showCommentInput(null, getFeedId(), feedModel.uid);
        }
    }

    @Override
    public void onVipClick() {
        super.onVipClick();
        sendClickPingBack("player", "3400202", "buy_fun");
    }

    /**
     * Only records the state (1 shown, 2 hidden); the assignment is skipped when the value is
     * already the same.
     */
    void changeTitleBarState(boolean isShown) {
        if (isShown) {
            if (titleBarState != 1) {
                titleBarState = 1;
            }
        } else {
            if (titleBarState != 2) {
                titleBarState = 2;
            }
        }
    }

    @Override
    public void circleClick(CircleVo bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getTitle())) {
            // Opens the circle only when it has a title.
            commentPresenter.openCircleDetail(bean);
        }
    }

    /**
     * Records the comment action first. With no loaded comments, or a total of zero, it opens the
     * input to reply to the author; otherwise it opens the panel and jumps to the comments.
     */
    @Override
    public void commentAction(String type) {
        sendActionPingBack("commend");
        if (commentDetail == null || commentDetail.getTotal() == 0) {
            autoReplyFeedAuthor();
        } else {
            scrollToAllComment();
        }
    }

    /**
     * Removes the comment with that id from the list. The delete-success callback and delete
     * events from other screens (code 29) both use it.
     */
    void deleteCommentById(String commentId) {
        if (adapter == null) {
            return;
        }
        adapter.deleteComment(commentId);
    }

    /**
     * Shows the network toast when the device is offline and the generic delete failure toast
     * otherwise.
     */
    @Override
    public void deleteCommentFail(Throwable throwable, String feedId) {
        // comment delete failed
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToastRes(this, R.string.network_invalid_error);
        } else {
            ToastHelper.showToastRes(this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void deleteCommentSuccess(String commentId) {
        // comment delete success
        ToastHelper.showToast(this, "删除成功");
        deleteCommentById(commentId);
    }

    @Override
    public void deleteFeedFail(String feedId) {
        // feed delete failed
        hideLoadingDialog();
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToastRes(this, R.string.network_invalid_error);
        } else {
            ToastHelper.showToastRes(this, R.string.delete_flat_comment_failed);
        }
    }

    /**
     * The result is checked against the feed on screen, not the returned id. If the feed is gone
     * or its id differs from feedId, a failure toast is shown instead.
     */
    @Override
    public void deleteFeedSuccess(String deleteFeedId) {
        // feed delete success
        hideLoadingDialog();
        if (feedModel == null || !TextUtils.equals("" + feedModel.getFeedid(), feedId)) {
            ToastHelper.showToastRes(this, R.string.delete_flat_comment_failed);
            return;
        }
        // Tells other screens the feed is deleted (code 15, with album id and feed id). The
        // cached-publish entry is then marked deleted and the page closes.
        EventBus.getDefault().post(new ValueHolder(15, new LabeledItem(feedModel.albumId, feedId)));
        ToastHelper.showToast(this, "删除成功~");
        PrePublishBean bean = new PrePublishBean();
        // A feedId that is not a number leaves the bean without an id or upload status, but the
        // delete message is still sent.
        try {
            bean.feedId = Long.parseLong(feedId);
            bean.setUploadStatus(4);
        } catch (Exception e) {

        }
        sendDeleteMsg(bean);
        finish();
    }

    @Override
    public void followAuthor() {
        onFollowClick();
    }

    /**
     * If the first album page fails, the hot comments are still requested, so the comment list
     * does not depend on the album loading.
     */
    @Override
    public void getAlbumFeedsError(int page, Throwable throwable) {
        if (page == 1) {
            requestComment(true);
        }
    }

    /**
     * Only a failure on the first page shows the empty placeholder; later page failures keep what
     * is already listed.
     */
    @Override
    public void getCommentError(int page, boolean fromProvider) {
        if (page == 1) {
            adapter.addEmpty();
        }
    }

    void getFeedData() {
        if (commentPresenter != null) {
            commentPresenter.loadFeed(feedId);
        }
    }

    @Override
    public String getFeedId() {
        return feedModel == null ? null : "" + feedModel.getFeedid();
    }

    @Override
    public String getLzUserId() {
        return feedModel == null ? null : feedModel.getUid();
    }

    @Override
    public String getOriginRpage() {
        return "pt_verticalplayer_" + originTag;
    }

    @Override
    public String getVideoUpdateTitle() {
        return feedModel == null ? "" : feedModel.title;
    }

    /**
     * Reads the origin before anything else, because getOriginRpage and every pingback use
     * originTag. originExt falls back to "community_follow" when it is absent or empty.
     */
    public void handleIntent() {
        originFrom = getIntent().getIntExtra("ext_origin", 0);
        originTag = ShortVideoPingback.getPageName(originFrom);
        originExt = getIntent().getStringExtra("key_origin_ext");
        if (TextUtils.isEmpty(originExt)) {
            originExt = "community_follow";
        }
    }

    void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Records the tap as a gif or picture click, then opens the photo browser at the tapped
     * image's index within the feed's image items. The browser opens only when the feed has at
     * least one image.
     */
    @Override
    public void imageItemClick(FeedContentsBean bean, int position) {
        if (bean.isGif()) {
            commentPresenter.trackEvent("video_detail", "2500102", "gif_click", "");
        } else {
            commentPresenter.trackEvent("video_detail", "2500102", "pic_click", "");
        }

        if (feedModel == null) {
            return;
        }
        List<FeedContentsBean> contentsBeans = feedModel.getImageItems();
        if (contentsBeans != null && contentsBeans.size() > 0 && feedModel != null) {
            commentPresenter.openPhotoBrowser(contentsBeans, contentsBeans.indexOf(bean), feedModel);
        }
    }

    /**
     * Fixes the title bar height at 56 dp, then reads the feed, its id and the scroll-to-comment
     * flag from the intent. Any failure is only logged, which leaves the later fields at their
     * defaults.
     */
    void initData() {
        titleBarHeight = DisplayUtils.dip2px(this, 56.0f);
        try {
            feedModel = (FeedModel) IntentExtras.getSerializable(getIntent(), "FEED_CONTENT");
            feedId = String.valueOf(feedModel.feedId);
            scrollToCommentOnLoad = IntentExtras.getBooleanExtra(getIntent(), "FEED_SCROLL_COMMENT", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the detail list. Change animations are off, so updating an item, such as its like
     * count, redraws it without a cross-fade.
     */
    void initList() {
        detailRecycler = (CommunityHalfVideoDetailRecycler) findViewById(R.id.video_detail_recycler);
        detailRecycler.setNestedScrollingEnabled(true);
        ((SimpleItemAnimator) detailRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // Puts 10 dp above text and image items only, through ItemSpacingDecoration.
        detailRecycler.addItemDecoration(new ItemSpacingDecoration(DisplayUtils.dip2px(this, 10.0f)));
        layoutManager = new LinearLayoutManagerWorkaround(this);
        detailRecycler.setLayoutManager(layoutManager);
        // On every scroll this updates the title bar state and the reply hint, then sends exposure
        // pingbacks for each visible recommendation item (type 13) and comment item (type 7).
        detailRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager == null) {
                    return;
                }
                int position;
                if (layoutManager.findFirstVisibleItemPosition() == -1) {
                    position = 0;
                } else {
                    position = layoutManager.findFirstVisibleItemPosition();
                }
                if (position != -1) {
                    // The title counts as shown only while item 0 is first and has scrolled up by
                    // less than titleBarHeight. For example, with 168 px (56 dp at 3x density), y
                    // = -100 gives 68 ≥ 0 and stays shown, while y = -200 hides it.
                    changeTitleBarState(position < 1
                            && titleBarHeight + layoutManager.findViewByPosition(position).getY() >= 0.0f);
                }
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (adapter != null) {
                    int index = adapter.getFirstCommentTitleFrontItemCount();
                    boolean inComment = index > 0 && position >= index;
                    if (commentView != null) {
                        commentView.setReplyState(!inComment);
                    }
                    // show pingbacks for the visible recommend and comment items
                    for (; position <= lastPosition; position++) {
                        int itemViewType = adapter.getItemViewType(position);
                        if (itemViewType == 13) {
                            PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                            pingbackBuilder.setRpage(getOriginRpage());
                            pingbackBuilder.setBlock("video_recommend");
                            pingbackBuilder.setEntityId(feedId);
                            pingbackBuilder.setRseat("more");
                            pingbackBuilder.addCommonParams();
                            pingbackBuilder.send("21");
                            if (moreRecommendShown) {
                                View childAt = layoutManager.findViewByPosition(position);
                                // The guide animation plays at most once per recommendation load,
                                // and only when the visible view really is a
                                // MoreRecommendItemView.
                                if (childAt instanceof MoreRecommendItemView) {
                                    moreRecommendShown = false;
                                    ((MoreRecommendItemView) childAt).playGuideAnimation();
                                }
                            }
                        } else if (itemViewType == 7) {
                            PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                            pingbackBuilder.setRpage(getOriginRpage());
                            pingbackBuilder.setBlock("commend_list");
                            pingbackBuilder.setEntityId(adapter.getIdByPosition(position));
                            // rseat is the zero-based adapter position and the position parameter
                            // is one-based, so the third item sends rseat "2" and position 3.
                            pingbackBuilder.setRseat("" + position);
                            pingbackBuilder.setPosition(position + 1);
                            pingbackBuilder.addCommonParams();
                            pingbackBuilder.send("36");
                        }
                    }
                }
            }
        });
        // This listener is handed to the adapter for its horizontal album strip. Scrolling right
        // to within 2 items of the end loads the next album page.
        adapter = new CommunityVideoDetailAdapter(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager != null
                            && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 2) {
                        requestAlbumFeeds();
                    }
                }
            }
        });
        adapter.setRecommendListener(this);
        adapter.setItemClickListener(uid -> handleAtUserClick(uid));
        adapter.setOnCircleClickListener(new FeedItemListener.FeedItemListenerAdapter() {
            @Override
            public void onFeedCircleClick(long circleId, FeedModel model) {
                March.newRequest("COMMUNITY_COMPONENT", CommunityHalfVideoActivity.this, "show_circle_detail_page")
                        .extra("circle_id", circleId).build().call();
            }
        });
        // Any full data change invalidates the cached sticky headers, so the header shown matches
        // the new item list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (stickyDecoration != null) {
                    stickyDecoration.invalidateHeaders();
                }
            }
        });
        detailRecycler.setAdapter(adapter);
        stickyDecoration = new StickyRecyclerHeadersDecoration(adapter);
        detailRecycler.addItemDecoration(stickyDecoration);
        // Reaching the end of the list loads the next page of normal (not hot) comments.
        detailRecycler.setOnLoadMoreCallback(() -> requestComment(false));
        // The player controller is created here, inside the list setup, so initView must run
        // before anything that uses playerController.
        playerController = new CommunityVideoController(this, (ViewGroup) findViewById(R.id.main_content));
    }

    @SuppressLint("NewApi")
    void initView() {
        topLayout = findViewById(R.id.layout_top_community_video);
        backButton = findViewById(R.id.iv_back_community_video);
        backButton.setOnClickListener(this);
        moreButton = findViewById(R.id.iv_option_more_community_video);
        moreButton.setOnClickListener(this);
        initDetailLayout();
    }

    /**
     * Makes the tapped comment the reply target. Then it opens the input with a "reply to
     * nickname" hint when the author is known and scrolls the list so that comment is at the top.
     * A null comment does nothing.
     */
    @Override
    public void onCommentEmptyClick(CommentDetailModel.ContentListBean data, String entityId, boolean isHot) {

        replyTarget = data;
        if (replyTarget != null) {
            sendCommentClick("text", replyTarget.getId());
            if (replyTarget.getUserInfo() != null) {
                String hint = "回复" + replyTarget.getUserInfo().getNickName() + ":";
                showCommentInput(hint, replyTarget.getId(), replyTarget.getUserInfo().getUid());
            }

            if (layoutManager != null && adapter != null) {
                int position = adapter.getPosition(replyTarget);
                if (position >= 0) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        }
    }

    @Override
    public void onCommentEmptyLongClick(CommentDetailModel.ContentListBean data, String entityId, boolean isHot) {
        // Hot comments use a different rseat for the long-press event. The dialog then offers copy
        // plus delete for one's own comment, or report for anyone else's.
        String rseat = "hdvf0109";
        if (isHot) {
            rseat = "hdvf0110";
        }

        commentPresenter.trackEvent("video_detail", rseat, "comment_deal", "");
        showCommentMoreDialog(entityId, data, data.getId(), isHot);
    }

    @Override
    public void onCommentReplyContainerClick(CommentDetailModel.ContentListBean data, boolean isHot) {
        sendCommentClick("reply", data.getId());
        commentPresenter.openCommentChildList(data, feedId);
    }

    @Override
    public void onCommentAtClick(String uid) {
        if (TextUtils.isEmpty(uid)) {
            ToastHelper.showToast(AppGlobals.appContext, "用户不存在");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            Router.route(this, "personal_center", bundle);
        }
    }

    @Override
    public void onHideCommentReply(String name) {
        CommentClickHelper.dispatchAtClick(this, name);
    }

    @Override
    public void onHotCommentLoadMoreClick() {

    }

    @Override
    public void onCommentLikeClick(CommentDetailModel.ContentListBean contentListBean, boolean isHot) {
        if (contentListBean == null) {
            return;
        }

        // The like or unlike click is recorded before the login and ban checks, so taps that are
        // then refused still produce a pingback.
        sendCommentClick(contentListBean.getIsLike() == 1 ? "unlike" : "like", contentListBean.getId());
        if (!commentPresenter.isLoggedIn()) {
            commentPresenter.requestLogin();

            return;
        }

        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(this, R.string.prohibit_status_like_comment);
            return;
        }
        likeComment(contentListBean);
    }

    @Override
    public void onCommentUserClickWithHint(CommentDetailModel.ContentListBean data, String entityId, boolean isHot, boolean hasReply, boolean select) {
        CommentClickHelper.dispatchUserClick(this, data, entityId, isHot, hasReply, select);
    }

    @Override
    public void onCommentUserClick(CommentDetailModel.ContentListBean data, String uid, boolean head, boolean isChild) {
        commentPresenter.openPersonalCenter(uid);
        sendCommentClick("profile", data.getId());
    }

    /**
     * Acts only on a real orientation change. The top bar shows in portrait and hides in
     * landscape, and the video and status bar are laid out again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        updateVideoLayout();
        updateStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent runs before super.onCreate, so the origin fields are already set while the
        // base class does its setup.
        handleIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_half_video);
        updateStatusBar();
        getSwipeBackLayout().setEnableGesture(false);
        VideoComponent.initSdk(this, false);
        initData();

        if (videoProviderHolder == null) {
            videoProviderHolder = VideoProviderDelegate.getInstance(this);
        }

        if (helper == null) {
            helper = new RelatedVideosPresenter(this);
            helper.onInit(null);
        }

        if (commentPresenter == null) {
            commentPresenter = new FlatCommVideoCommentPresenter(this, true, this);
        }
        initView();
        initSkeletonView();
        // The loading view is hidden and the skeleton is shown before the feed request starts, so
        // only the skeleton is visible until showFeed or a failure arrives.
        loadingView.hideLoading();
        showSkeletonView();
        sendPagePingBack();

        getFeedData();
        // The control configuration is installed after the feed request is sent, and
        // updateInputStatus reads it right after, so the input bar starts out following the
        // default comment block.
        initControlConfig();

        updateInputStatus();
    }

    /**
     * Releases the network provider and the comment presenter. The presenter is set to null so
     * callbacks that arrive later skip their requests, and pending shared state is cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoProviderHolder.getNetworkProvider() != null) {
            videoProviderHolder.getNetworkProvider().onRelease();
            videoProviderHolder.getNetworkProvider().onDestroy();
        }

        if (commentPresenter != null) {
            commentPresenter.disposeAll();
            commentPresenter = null;
        }

        PendingState.clearPending();
    }

    @Override
    public void onDisLikeCommentFailed(CommentDetailModel.ContentListBean contentListBean, Throwable throwable) {
        handleError(contentListBean, throwable);
    }

    /**
     * Handles a failed feed like on the server. This includes the case where the server reports
     * the state already matches.
     */
    @Override
    public void onDoLikeFeedFailed(boolean isLike, ApiException exception) {
        // feed like failed
        if (feedModel == null) {
            return;
        }
        // For B00004 the server's count is taken from the error's extra JSON, defaulting to 1, and
        // is sent to other screens as code 22 (liked) or 23 (unliked). The local feed then adopts
        // isLike and that count.
        if ("B00004".equals(exception.getErrorCode())) {
            int likeNum = JsonUtils.optInt(exception.getExtraJsonData(), "total", 1);
            if (isLike) {
                EventBus.getDefault().post(new ValueHolder(22,
                        new DurationItem("" + feedModel.feedId, likeNum)));
            } else {
                EventBus.getDefault().post(new ValueHolder(23,
                        new DurationItem("" + feedModel.feedId, likeNum)));
            }
            feedModel.setLiked(isLike);
            feedModel.setLikeCount(likeNum);
            updateInputDetailView();
        } else if (exception.getErrorCode().equals("E00032")) {
            if (feedModel != null) {
                feedModel.setLiked(!feedModel.isLiked());
                feedModel.setLikeCount(feedModel.getLikeCount() + (feedModel.isLiked() ? 1 : -1));
                updateInputDetailView();
            }
        }
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onEmptyLongClick() {
        showShareDialog(null);
    }

    /**
     * Needs a feed whose author uid is positive. A logged-out user is sent to login; otherwise the
     * follow request goes out and the state changes at once, to be confirmed by onFollowSuccess or
     * undone by onFollowFailed.
     */
    @Override
    public void onFollowClick() {
        sendActionPingBack("follow");
        if (feedModel != null && feedModel.getUser() != null && feedModel.getUser().getUid() > 0L) {
            if (!commentPresenter.isLoggedIn()) {
                commentPresenter.requestLogin();
                return;
            }

            commentPresenter.followUser("" + feedModel.getUser().getUid());
            if (feedModel != null) {
                // TYPE_VIDEO marks the request as in flight until a success (TYPE_PICTEXT) or a
                // failure (TYPE_NONE) replaces it.
                feedModel.setFollowState(FeedTypeConstants.TYPE_VIDEO);
                adapter.notifyDataSetChanged();
                updateFollowState();
            }
        }
    }

    /**
     * Undoes the optimistic follow: the follow flag goes false, the follow state goes back to
     * TYPE_NONE, and the list and player controls are refreshed.
     */
    @Override
    public void onFollowFailed(String uid, Throwable throwable) {
        // follow failed
        ToastHelper.showToastRes(this, R.string.community_feed_follow_failed);
        if (feedModel != null) {
            feedModel.setFollowed(false);
            feedModel.setFollowState(FeedTypeConstants.TYPE_NONE);
            adapter.notifyDataSetChanged();
            updateFollowState();
        }
    }

    /**
     * Announces the new follow to other screens as code 20 with the uid, then marks the author
     * followed here.
     */
    @Override
    public void onFollowSuccess(String uid) {
        // follow success
        EventBus.getDefault().post(new ValueHolder(20, new NameHolder(uid)));
        ToastHelper.showToastRes(this, R.string.community_feed_follow_success);
        if (feedModel != null) {
            feedModel.setFollowed(true);
            feedModel.setFollowState(FeedTypeConstants.TYPE_PICTEXT);
            adapter.notifyDataSetChanged();
            updateFollowState();
        }
    }

    /**
     * Opens the input for a top-level comment on the feed. replyTarget is cleared afterwards, so
     * when the input screen returns buildComment attaches the comment to the feed.
     */
    @Override
    public void onInputContentClick() {
        if (feedModel != null) {
            showCommentInput(null, "" + feedModel.getFeedid(), feedModel.uid);
        }
        replyTarget = null;
        sendActionPingBack("publish");
    }

    @Override
    public void onLikeCommentFailed(CommentDetailModel.ContentListBean contentListBean, Throwable throwable) {
        handleError(contentListBean, throwable);
    }

    /**
     * Handles events from other screens. Each case acts only when the payload refers to this
     * page's feed, album or author.
     */
    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        switch (valueHolder.code) {
            case 2: {
                // Code 2 removes the album section when its album id matches the feed's album.
                RootHandler albumEvent = (RootHandler) valueHolder.payload;
                if (albumEvent != null && feedModel != null && !TextUtils.isEmpty(albumEvent.getId())
                        && TextUtils.equals(albumEvent.getId(), feedModel.albumId)) {
                    removeAlbumData();
                }
                break;
            }
            case 3: {
                // Code 3 also removes the album section, but only when both the album id and this
                // feed's id match.
                NamedTimestamp nt = (NamedTimestamp) valueHolder.payload;
                if (nt != null && feedModel != null && !TextUtils.isEmpty(nt.getName())
                        && TextUtils.equals(nt.getName(), feedModel.albumId) && feedModel.getFeedid() == nt.getTimestamp()) {
                    removeAlbumData();
                }
                break;
            }
            case 15: {
                // Code 15 with this feed's id puts the player into the empty-feed mask state.
                StringHolder holder = (LabeledItem) valueHolder.payload;
                if (holder != null && !TextUtils.isEmpty(holder.getText()) && holder.getText().equals(feedId)) {
                    showGetFeedEmpty();
                }
                break;
            }
            case 38: {
                // Code 38 for this feed restarts the page: it finishes and opens a new instance
                // with the same feed and its video id, so everything loads again from the start.
                Object payload = valueHolder.payload;
                if (payload instanceof StringHolder) {
                    StringHolder holder = (StringHolder) payload;
                    if (!TextUtils.isEmpty(holder.getText()) && feedModel != null
                            && holder.getText().equals("" + feedModel.feedId)
                            && feedModel.getVideoInfo() != null) {
                        finish();
                        Intent intent = new Intent(this, CommunityHalfVideoActivity.class);
                        intent.putExtra("FEED_CONTENT", feedModel);
                        intent.putExtra("QIPU_ID", feedModel.getVideoInfo().getVideoId());
                        startActivity(intent);
                    }
                }
                break;
            }
            case 28: {
                // Code 28 copies another screen's comment like state and count onto the matching
                // comment here.
                RankedItem rankedItem = (RankedItem) valueHolder.payload;
                updateCommentLikeState(rankedItem.getText(), rankedItem.isFlagged() ? 1 : 0, rankedItem.getRank());
                break;
            }
            case 29:
                deleteCommentById(((StringHolder) valueHolder.payload).getText());
                break;
            case 20: {
                // Code 20 and code 21 set this author to followed and unfollowed when the uid
                // matches, and refresh the list and player controls the same way as the local
                // follow callbacks.
                NameHolder nh = (NameHolder) valueHolder.payload;
                if (nh != null && !TextUtils.isEmpty(nh.getName()) && feedModel != null &&
                        !TextUtils.isEmpty(feedModel.getUid()) && feedModel.getUid().equals(nh.getName())) {
                    feedModel.setFollowed(true);
                    feedModel.setFollowState(FeedTypeConstants.TYPE_PICTEXT);
                    adapter.notifyDataSetChanged();
                    updateFollowState();
                }
                break;
            }
            case 21: {
                NameHolder nh = (NameHolder) valueHolder.payload;
                if (nh != null && !TextUtils.isEmpty(nh.getName()) && feedModel != null &&
                        !TextUtils.isEmpty(feedModel.getUid()) && feedModel.getUid().equals(nh.getName())) {
                    feedModel.setFollowed(false);
                    feedModel.setFollowState(FeedTypeConstants.TYPE_NONE);
                    adapter.notifyDataSetChanged();
                    updateFollowState();
                }
                break;
            }
            case 22: {
                // Code 22 and code 23 apply a like or unlike from elsewhere, with the count
                // carried in the duration field. They act only when the local liked flag differs,
                // so an event that repeats this page's own state changes nothing.
                DurationItem di = (DurationItem) valueHolder.payload;
                if (di != null && feedModel != null && !TextUtils.isEmpty(di.getText())
                        && di.getText().equals(feedId) && !feedModel.isLiked()) {
                    feedModel.setLiked(true);
                    feedModel.setLikeCount(di.getDuration());
                    updateInputDetailView();
                }
                break;
            }
            case 23: {
                DurationItem di = (DurationItem) valueHolder.payload;
                if (di != null && feedModel != null && !TextUtils.isEmpty(di.getText())
                        && di.getText().equals(feedId) && feedModel.isLiked()) {
                    feedModel.setLiked(false);
                    feedModel.setLikeCount(di.getDuration());
                    updateInputDetailView();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onMoreClick() {
        commentPresenter.trackEvent("video_detail", "hdvf0101", "v_more", "");
        showShareDialog(null);
    }

    /**
     * Reports time on the page on every pause, in seconds for the page and in raw milliseconds for
     * the feed; for example, 95,400 ms reports 95 and 95400. The history entry is then saved.
     */
    @Override
    protected void onPause() {
        super.onPause();
        long stayTime = System.currentTimeMillis() - resumeTimeMillis;
        if (commentPresenter != null) {
            commentPresenter.trackPageTime("video_detail", stayTime / 1000L);
            commentPresenter.trackFeedTime("video_detail", stayTime, feedId);
        }
        saveHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onShareClick(String type) {
        commentPresenter.trackEvent("video_detail", "hdvf0113", ShareParamsFactory.getShareActionName(type), "");
        showShareDialog(type);
        commentPresenter.trackPageView("video_detail", "hdvf0113");

        ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, "share", "detail", feedId, originExt);
    }

    @Override
    protected void onStop() {
        super.onStop();
        resetShareAnimation();
    }

    @Override
    public void onUserClick() {
        sendActionPingBack("profile");
        if (feedModel != null && feedModel.getUser() != null && !TextUtils.isEmpty("" + feedModel.getUser().getUid())) {
            commentPresenter.openPersonalCenter("" + feedModel.getUser().getUid());
        }
    }

    @Override
    public void outLinkClick() {
        commentPresenter.trackEvent("video_detail", "hd0205", "view_ori", "");
    }

    /**
     * The detail is stored even when null, but only a non-null detail updates the episodes and the
     * player controls.
     */
    @Override
    public void queryVideoDetailSuccess(VideoDetailBean data) {
        videoDetail = data;
        if (videoDetail == null) {
            return;
        }
        applyVideoDetail();
        onVideoDetailUpdated();
        onControlChanged(32L, null);
    }

    /**
     * Clearing the album fields also makes requestAlbumFeeds go straight to comments from now on.
     */
    void removeAlbumData() {
        feedModel.albumId = "";
        feedModel.albumTitle = "";
        adapter.removeAlbum();
    }

    void removeAllCommentDatas() {
        if (adapter != null) {
            adapter.clearContent();
            adapter.clearHeaderData();
        }
    }

    /**
     * With an album id, album feeds load first and their first page then requests the hot
     * comments. Without one the hot comments are requested directly.
     */
    void requestAlbumFeeds() {
        if (!TextUtils.isEmpty(feedModel.albumId)) {
            if (commentPresenter != null) {
                commentPresenter.loadAlbumFeeds(feedModel.albumId);
            }
        } else {
            requestComment(true);
        }
    }

    void requestComment(boolean isHot) {
        if (commentPresenter != null) {
            commentPresenter.loadComments(feedId, isHot);
        }
    }

    @Override
    public void sendClickPingBack(String rpage, String rseat, String block) {
        if (playerController == null) {
            return;
        }
        playerController.sendClickPingBack(rpage, rseat, block);
    }

    /**
     * Maps server error codes to toasts. K00002 and K00003 show the risk message, B00005 shows the
     * server message or a content-violation text, E00032 shows nothing, and any other failure
     * shows the generic send failure.
     */
    @Override
    public void sendCommentError(Throwable throwable, CommentDetailModel.ContentListBean bean) {
        hideLoadingDialog();
        if (throwable instanceof ApiException && !TextUtils.isEmpty(((ApiException) throwable).getErrorCode())) {
            String errorCode = ((ApiException) throwable).getErrorCode();
            int type = -1;
            switch (errorCode) {
                case "K00002":
                    type = 2;
                    break;
                case "K00003":
                    type = 3;
                    break;
                case "B00005":
                    type = 1;
                    break;
                case "E00032":
                    type = 0;
                    break;
            }

            switch (type) {
                case 0:
                    break;
                case 1:
                    if (TextUtils.isEmpty(((ApiException) throwable).getMessage())) {
                        ToastHelper.showToast(this, "内容违规，发布失败");
                    } else {
                        ToastHelper.showToast(this, ((ApiException) throwable).getMessage());
                    }
                    break;
                case 2:
                case 3:
                    ToastHelper.showToast(this, getResources().getString(R.string.risk_status_failed));
                    break;
                default:
                    ToastHelper.showToastRes(this, R.string.send_flat_comment_failed);
            }
        } else {
            ToastHelper.showToastRes(this, R.string.send_flat_comment_failed);
        }
    }

    /**
     * The comment input result ends here: the loading dialog goes, the comment is added locally
     * when fake write is on, and the input is cleared.
     */
    @Override
    public void sendCommentSuccess(CommentDetailModel.ContentListBean bean) {
        hideLoadingDialog();
        fakeWriteComment(bean);
        commentView.resetInput();
    }

    @Override
    public void deleteCacheFeed() {

    }

    /**
     * Tells the publish pipeline the feed is gone, both through an EventBus event (code 9) and
     * through the publish component's cache-delete action.
     */
    void sendDeleteMsg(PrePublishBean prePublishBean) {
        EventBus.getDefault().post(new ValueHolder(9, new PrePublishState(3, prePublishBean)));
        March.newRequest("FeedPublishComponent", this, "ACTION_DELETE_CACHE_FEED")
                .extra("FEED_ID", prePublishBean.feedId)
                .extra("FEED_STATU", prePublishBean.getFeedStatus())
                .build().post();
    }

    @Override
    public void onSendCommentAuthenticationRequired(SendCommentlModel model, String originFrom, String originRpage, String originRseat, String originEntryRseat, CommentDetailModel.ContentListBean bean) {

    }

    public void sendPagePingBack() {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setBlock("video_detail");
        pingbackBuilder.setRseat("0");
        pingbackBuilder.setEntityId(feedId);
        pingbackBuilder.addParam("upid", feedModel.uid);
        pingbackBuilder.send("36");
    }

    /**
     * Adds album feeds to the list, and the first page also starts the hot comment load. When this
     * feed is among the last 3 of the returned list, the next page is requested. For example, with
     * 10 feeds and the current one at index 7, 10 - 3 ≤ 7 holds.
     */
    @Override
    public void showAlbumFeeds(int commentPage, AlbumFeedModel albumFeeds) {
        if (commentPage == 1) {
            requestComment(true);
        }
        if (albumFeeds != null && albumFeeds.getFeeds() != null && albumFeeds.getFeeds().size() > 0) {
            if (adapter != null) {
                adapter.addAlbum(albumFeeds);
            }
        }

        if (albumFeeds != null && albumFeeds.getFeeds() != null) {
            for (int i = 0; i < albumFeeds.getFeeds().size(); i++) {
                FeedModel feed = (FeedModel) albumFeeds.getFeeds().get(i);
                if (feed != null && TextUtils.equals("" + feed.getFeedid(), feedId)
                        && albumFeeds.getFeeds().size() - 3 <= i) {
                    requestAlbumFeeds();
                    return;
                }
            }
        }
    }

    /**
     * The second argument becomes the comment state. On page 1 with content the list is cleared
     * and a header with the hot flag and total goes in before the comments. An empty page shows
     * the placeholder.
     */
    @Override
    public void showComments(CommentDetailModel rootComments, CommentDetailModel deleteComments) {
        this.commentDetail = deleteComments;

        if (adapter == null) {
            return;
        }
        if (commentDetail != null && commentDetail.getContentList() != null && commentDetail.getContentList().size() > 0) {
            if (commentPresenter.commentPage == 1) {
                removeAllCommentDatas();
                adapter.addHeaderData(new LongFeedDetailCommentHeaderBean(commentDetail.isHot(), commentDetail.getTotal()));
            }
            adapter.addContentList(commentDetail.getContentList());
        } else {
            adapter.addEmpty();
        }

        // The scroll requested by the intent happens once, after the first comment page arrives,
        // because scrollToAllComment needs loaded comments.
        if (scrollToCommentOnLoad) {
            scrollToCommentOnLoad = false;
            scrollToAllComment();
        }
    }

    /**
     * Builds the long-press menu: copy always, then delete for the viewer's own comment or report
     * for anyone else's. Report asks a logged-out user to log in. A null comment shows nothing.
     */
    void showCommentMoreDialog(String entityId, CommentDetailModel.ContentListBean reply,
                               String commentId, boolean showDeleteButton) {
        if (reply == null) {
            return;
        }

        AcgCommonDialog dialog = AcgCommonDialog.createDefault(this);
        dialog.setHeader(entityId);
        dialog.addItem("复制", (AcgCommonDialog.FirstItemListener) itemDialog -> {
            itemDialog.dismiss();
            sendCommentClick("copy", reply.getId());
            ClipboardUtil.copyToClipboard(reply.getContent());
            ToastHelper.showToast(itemDialog.getContext(), "复制成功");
        });
        if (isOurSelfComment(reply.getUid())) {
            dialog.addItemRes(R.string.acg_common_dialog_delete, itemDialog -> {
                itemDialog.dismiss();
                showDeleteCommentConfirmDialog(commentId, showDeleteButton);
                sendCommentClick("delete", reply.getId());
            });
        } else {
            dialog.addItemRes(R.string.acg_common_dialog_report, itemDialog -> {
                itemDialog.dismiss();
                sendCommentClick("report", reply.getId());
                if (commentPresenter.isLoggedIn()) {
                    ComicCommentReportActivity.start(this, commentId, true);
                } else {
                    commentPresenter.requestLogin();
                }
            });
        }
        dialog.showDialog();
    }

    void showDeleteCommentConfirmDialog(String commentId, boolean isHot) {
        // Records the delete tap and requires login before building the confirmation. A confirm
        // tap sends the delete request for the comment id.
        String rseat = isHot ? "hdvf0110" : "hdvf0109";
        commentPresenter.trackEvent("video_detail", rseat, "comment_del", "");
        if (!commentPresenter.isLoggedIn()) {
            commentPresenter.requestLogin();
            return;
        }
        CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
        confirmDialog.setMessage(R.string.confirm_delete_tip);
        confirmDialog.setPositiveButton(R.string.delete, view -> {
            confirmDialog.dismiss();
            commentPresenter.deleteComment(commentId, this);
        });
        confirmDialog.setNegativeButton(R.string.cancel, view -> confirmDialog.dismiss());
    }

    /**
     * Needs the presenter and a logged-in user. On confirm a loading dialog covers the page until
     * deleteFeedSuccess or deleteFeedFail closes it.
     */
    public void showDeleteFeedConfirmDialog() {
        if (commentPresenter == null) {
            return;
        }
        if (!commentPresenter.isLoggedIn()) {
            commentPresenter.requestLogin();
            return;
        }
        CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
        confirmDialog.setMessage(R.string.confirm_delete_tip);
        confirmDialog.setPositiveButton(R.string.delete, view -> {
            confirmDialog.dismiss();
            showLoadingDialog();
            commentPresenter.deleteFeed(feedId, this);
        });
        confirmDialog.setNegativeButton(R.string.cancel, view -> confirmDialog.dismiss());
    }

    //判断是否是自己评论、帖子
    boolean isOurSelfComment(String uid) {
        // Both ids must be non-empty and equal while logged in, so an empty uid never matches the
        // viewer.
        return commentPresenter.isLoggedIn() && !TextUtils.isEmpty(commentPresenter.getCurrentUserId())
                && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, commentPresenter.getCurrentUserId());
    }

    /**
     * Compares the viewer's id with the feed's uid as a string. The result chooses the share menu
     * channels that go with one's own feed.
     */
    boolean isOurSelfFeed() {
        return commentPresenter.isLoggedIn() && feedModel != null
                && TextUtils.equals(commentPresenter.getCurrentUserId(), "" + feedModel.getUid());
    }

    @Override
    public boolean isVideoVertical() {
        if (feedModel != null) {
            if (feedModel.getVideoInfo() != null) {
                return feedModel.getVideoInfo().isVideoVertical();
            }
        }
        return false;
    }

    /**
     * Requests related feeds when none are held yet, or when the current feed is the last entry of
     * the held list. For example, with 4 related feeds it loads again only when the current feed
     * sits at index 3.
     */
    void loadRelatedFeedsIfNeeded() {
        if (relatedFeeds != null && relatedFeeds.size() != 0) {
            if (feedModel == null) {
                return;
            }

            for (int i = 0; i < relatedFeeds.size(); i++) {
                FeedModel feed = relatedFeeds.get(i);

                if (feed != null && feed.getFeedid() == feedModel.getFeedid() && i == relatedFeeds.size() - 1) {
                    if (commentPresenter != null) {
                        commentPresenter.loadRelatedFeeds("" + feedModel.feedId);
                    }
                }
            }
        } else {
            if (commentPresenter != null) {
                commentPresenter.loadRelatedFeeds("" + feedModel.feedId);
            }
        }
    }

    /**
     * Changes the like locally before calling the server. For example, unliked with 10 likes
     * becomes liked with 11, the input bar redraws with its animation, and the like request goes
     * out. A banned user is stopped after the click pingbacks but before any change.
     */
    @Override
    public void likeAction() {
        if (feedModel != null) {
            if (commentPresenter != null) {
                if (!commentPresenter.isLoggedIn()) {
                    commentPresenter.requestLogin();
                    return;
                }

                sendActionPingBack(feedModel.isLiked() ? "unlike" : "like");

                ShortVideoPingback.sendClickPingback(
                        "pt_verticalplayer_" + originTag,
                        !feedModel.isLiked() ? "like" : "unlike", "detail", getFeedId(), originExt);

                if (UserInfoModule.isProhibited()) {
                    ToastHelper.showToastRes(this, R.string.prohibit_status_like_feed);
                    return;
                }
                feedModel.setLiked(!feedModel.isLiked());
                feedModel.setLikeCount(feedModel.getLikeCount() + (!feedModel.isLiked() ? -1 : 1));
                commentView.setData(feedModel);
                commentView.updateLikeAnimation(feedModel.isLiked());

                if (feedModel.isLiked()) {
                    commentPresenter.likeFeed(feedId, "FEED", feedModel.getUid());
                } else {
                    commentPresenter.cancelLikeFeed(feedId, "FEED", feedModel.getUid());
                }
                // Gives the player controls the new liked flag and count as a pair, so they match
                // the input bar.
                onControlChanged(8192L, new Pair(Boolean.valueOf(feedModel.isLiked()), Long.valueOf(feedModel.getLikeCount())));
            }
        }
    }

    /**
     * Shows the flipped like state in the list at once, with the count never below 0. Then the
     * request is chosen from getIsLike: 1 sends a dislike and anything else sends a like.
     * handleError undoes the change if the server refuses with E00032.
     */
    void likeComment(CommentDetailModel.ContentListBean contentListBean) {
        if (contentListBean == null) {
            return;
        }

        //change data immediately
        if (adapter != null) {
            adapter.updateCommentLikeState(contentListBean.getId(),
                    1 - contentListBean.getIsLike(),
                    contentListBean.getIsLike() == 1 ? Math.max(contentListBean.getLikes() - 1L, 0L)
                            : contentListBean.getLikes() + 1L);
        }

        if (contentListBean.getIsLike() == 1) {
            commentPresenter.dislikeComment(contentListBean, contentListBean.getId(),
                    "COMMENT", contentListBean.getUid());
        } else {
            commentPresenter.likeComment(contentListBean, contentListBean.getId(),
                    "COMMENT", contentListBean.getUid());
        }
    }

    @Override
    public void longFeedDetailAlbumFeedItemViewItemClick(String feedId, int position) {
        commentPresenter.trackEvent("video_detail", "hdvf0104", "album_feed" + position, "");
        // Opens another feed of the album in the long-feed detail page and closes this one.
        // Tapping the feed already shown does nothing.
        if (!TextUtils.isEmpty(feedId) && !TextUtils.equals(feedId, this.feedId)) {
            Intent intent = new Intent(this, LongFeedDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("FEED_ID", feedId);
            intent.putExtra("VIEW_DATA", bundle);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void longFeedDetailAlbumFeedItemViewItemClick(String feedId, VideoInfoBean videoInfo, int position) {
        // Starts playback of an album video feed in a new page with a minimal feed model and
        // closes this page. A feed id that is not a number is logged and id 0 is used.
        if (videoInfo != null && StringUtils.isNotEmpty(feedId)) {
            Bundle bundle = new Bundle();
            FeedModel model = new FeedModel();
            long id = 0L;
            try {
                id = Long.parseLong(feedId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            model.setFeedid(id);
            model.setVideoInfo(videoInfo);
            bundle.putString("ACTION", "ACTION_PLAY");
            bundle.putSerializable("FEED_CONTENT", model);
            bundle.putInt("ORIGIN_FROM", 1);
            VideoComponent.startVideoPlay(this, bundle);
            finish();
        }
    }

    @Override
    public void longFeedDetailAlbumFeedItemViewTitleClick() {
        commentPresenter.trackEvent("video_detail", "hdvf0104", "bot_album", "");
    }

    @Override
    public void longFeedDetailAlbumFollowClick(@NonNull FeedAlbumBean feedAlbumBean) {

    }

    @Override
    public void longFeedDetailHeaderViewAlbumClick() {
        if (feedModel == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("ALBUM_ID", feedModel.albumId);
        Router.route(this, "album_detail", bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10001 with data carries a sent comment. The at-user JSON array is parsed one
        // entry at a time, so a bad entry is skipped and the rest are kept; a set drops duplicate
        // entries.
        if (resultCode == 10001 && data != null) {
            String feedId = data.getStringExtra("key_comment_feed_id");
            String inputContent = data.getStringExtra("key_comment_content");
            String location = data.getStringExtra("key_comment_location");
            String atInfos = data.getStringExtra("key_at_infos");
            if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(inputContent)) {
                Set<AtInfo> atInfoSet = new HashSet<>();
                JSONArray array = JsonUtils.parseJsonArray(atInfos);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            AtInfo atInfo = JsonUtils.fromJson(array.getJSONObject(i).toString(), AtInfo.class);
                            atInfoSet.add(atInfo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The rebuilt comment goes through sendCommentSuccess, the same path as a comment
                // sent from this page.
                final CommentDetailModel.ContentListBean contentListBean = buildComment(feedId, inputContent, atInfoSet, location);
                sendCommentSuccess(contentListBean);
            }
        }
    }

    /**
     * Back first closes an open detail panel and only leaves the page when the panel is already
     * gone.
     */
    @Override
    public void onBackPressed() {
        if (halfVideoLayout != null && halfVideoLayout.getVisibility() == View.VISIBLE) {
            collapseDetailView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == moreButton) {
            onShareClick(null);
        } else if (v == closeButton || v == halfVideoLayout) {
            collapseDetailView();
        }
    }

    /**
     * Switching to a recommended feed collapses the panel, updates feedId and the controller's
     * video id, and reloads everything for the new feed through playFeed. The recommendation click
     * is then recorded with type 20.
     */
    @Override
    public void onItemClick(FeedModel model, int position) {
        if (model == null || model.getVideoInfo() == null) {
            return;
        }
        collapseDetailView();
        feedId = String.valueOf(model.getFeedid());

        playerController.videoId = model.getVideoInfo().getVideoId();
        playFeed(model, playerController.videoId);
        sendRecommendPingBack(model, position, "20");
    }

    /**
     * Used for both clicks (type 20) and exposures (type 21) in the recommendation strip, with the
     * zero-based index as rseat and the one-based index as position.
     */
    private void sendRecommendPingBack(FeedModel model, int position, String block) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(this);
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setBlock("video_recomment");
        pingbackBuilder.setRseat("" + position);
        pingbackBuilder.setEntityId(String.valueOf(model.feedId));
        pingbackBuilder.addParam("upid", feedModel.uid);
        pingbackBuilder.setPosition(position + 1);
        pingbackBuilder.addCommonParams();
        pingbackBuilder.setT(block);
        if (TextUtils.equals(block, "21")) {
            pingbackBuilder.addCommonParams();
        }
        pingbackBuilder.send();
    }

    private void onVideoLoaded() {
    }

    private void onVideoPrepared() {
    }

    @Override
    public boolean isLoggedIn() {
        return UserInfoModule.isLogin();
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public int getCurrentIndex() {
        return 2;
    }

    @Override
    public void onPageLoaded() {
    }

    @Override
    public List<EpisodeModel> getEpisodeList() {
        return null;
    }

    @Override
    public void onVideoDetail(VideoDetailBean data) {

    }

    @Override
    public void onRelatedVideos(List<RelatedVideosBean> list) {

    }

    @Override
    public void onLoadError(Throwable throwable) {

    }

    @Override
    public void onDetailFailed(String message) {

    }

    void onVideoDetailUpdated() {
    }

    @Override
    public void onVideoIdChanged(String videoId) {

    }

    @Override
    public boolean isCommunityVideo() {
        return true;
    }

    @Override
    public void onEpisodesReady() {
    }

    public void refreshEpisodeList() {

    }

    @Override
    public boolean isPlayingEpisode() {
        return false;
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void onItemExposed(FeedModel model, int position) {
        // Sends one exposure per feed id until loadCommentsForUser clears the set; a null model is
        // ignored.
        if (model != null && !exposedFeedIds.contains(model.feedId)) {
            exposedFeedIds.add(Long.valueOf(model.feedId));
            sendRecommendPingBack(model, position, "21");
        }
    }

    private void sendActionPingBack(String block) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(this);
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setBlock("video_detail");
        pingbackBuilder.setRseat(block);
        pingbackBuilder.setEntityId(feedId);
        pingbackBuilder.send("20");
    }

    /**
     * Maps each share platform key to its pingback seat name, such as qqzone to space, wechat_pyq
     * to circle and sina to weibo. Unknown keys send nothing.
     */
    private void sendShareTrack(String platform) {
        if (TextUtils.equals("wechat", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, "wechat", "share", feedId, originExt);
        } else if (TextUtils.equals("qqzone", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, "space", "share", feedId, originExt);
        } else if (TextUtils.equals("qq", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, "qq", "share", feedId, originExt);
        } else if (TextUtils.equals("wechat_pyq", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, "circle", "share", feedId, originExt);
        } else if (TextUtils.equals("sina", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, "weibo", "share", feedId, originExt);
        } else if (TextUtils.equals("copylink", platform)) {
            ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, "copy", "share", feedId, originExt);
        }
    }

    /**
     * Builds the share request for the current feed; without a feed nothing is shown. A successful
     * share triggers the share behaviour task and completes a task for a fixed channel code.
     */
    public void showShareDialog(String platform) {
        if (feedModel == null) {
            return;
        }
        ShortVideoPingback.sendPlayPingback("pt_verticalplayer_" + originTag, "", "share", feedId, originExt);

        CommonShareBean shareBean = new CommonShareBean(feedModel, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String message) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(CommunityHalfVideoActivity.this,
                        CommunityHalfVideoActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
                March.newRequest("ACG_TASK_COMPONENT", CommunityHalfVideoActivity.this, "complete_task")
                        .extra("channel_code", "CM_kjz3a")
                        .build().call();
            }

            @Override
            public void onShareFailed(String message) {

            }

            @Override
            public void onShareCancel(String message) {

            }
        }, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onDeleteClick() {
                showDeleteFeedConfirmDialog();
            }

            @Override
            public void onReportClick() {

            }

            @Override
            public void onSharePlatformClick(String operation) {
                sendActionPingBack(ShareParamsFactory.getShareActionName(operation));
                // The clear-screen items change the controller's panel flag before the matching
                // control code is sent, so the next menu offers the opposite item.
                if (TextUtils.equals(operation, "clear_screen")) {
                    ((CommunityVideoController) playerController).isPanelShowing = true;
                    onControlChanged(256L, null);
                } else if (TextUtils.equals(operation, "clear_screen_close")) {
                    ((CommunityVideoController) playerController).isPanelShowing = false;
                    onControlChanged(512L, null);
                } else if (TextUtils.equals(operation, "video_speed")) {
                    showSpeedDialog();
                } else if (TextUtils.equals(operation, "video_rate")) {
                    showRateDialog();
                }

                sendShareTrack(operation);
            }
        });
        shareBean.setDark(true);
        March.RequestBuilder requestBuilder;
        // With no platform the full menu opens, with a clear-screen item matching the panel state
        // and channels that depend on whether the viewer owns the feed. With a platform the share
        // goes there directly.
        if (TextUtils.isEmpty(platform)) {
            if (playerController instanceof CommunityVideoController) {
                List<ShareContentBean> shareContentBeans = new ArrayList<>();
                if (((CommunityVideoController) playerController).isPanelShowing) {
                    shareContentBeans.add(new ShareContentBean("clear_screen_close", R.string.clear_screen_close, R.drawable.video_ic_share_clear_screen_close));
                } else {
                    shareContentBeans.add(new ShareContentBean("clear_screen", R.string.clear_screen, R.drawable.video_ic_share_clear_screen));
                }
                shareBean.setAppendList(shareContentBeans);
            }
            ArrayList<String> channels = ShareParamsFactory.getFeedMenuChannels(isOurSelfFeed(), true);

            requestBuilder = March.newRequest("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                    .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                    .extra("EXTRA_APPEND_SHARE_ITEM_LIST", (Serializable) channels)
                    .extra("EXTRA_SHOW_DEFAULT_TITLE", feedModel.showSharePlatforms());
        } else {
            requestBuilder = March.newRequest("ShareComponent", this, "ACTION_SHARE_WITH_PLATFORM")
                    .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                    .extra("EXTRA_SHARE_PLATFORM", platform);
        }
        requestBuilder.build().call();
    }

    /**
     * Entry point once the feed loads. The player starts first, then the layout, input bar and
     * list are filled, the loading states are removed, and the album, related and recommendation
     * loads begin.
     */
    @Override
    public void showFeed(FeedModel data) {
        feedModel = data;
        if (feedModel == null) {
            return;
        }

        trackFeedView();

        if (playerController != null) {
            ((CommunityVideoController) playerController).setFeedAndPlay(feedModel);
        }
        updateVideoLayout();

        commentView.setData(feedModel);

        // The list holds the feed itself, then its related work if any, then its circle as a topic
        // item when the circle has a name.
        List<Object> feedDataList = new ArrayList<>();
        feedDataList.add(feedModel);
        FeedRelationInfoBean relationInfoBean = feedModel.associateWork;
        if (relationInfoBean != null) {
            feedDataList.add(relationInfoBean);
        }

        if (!TextUtils.isEmpty(feedModel.circleName)) {
            CircleVo circleVo = new CircleVo(feedModel.circleId, feedModel.circleName, feedModel.circlePic,
                    feedModel.circleFollowCount, feedModel.circleOnlineFeedCount);
            List<TopicOrTagDataBean> list = new ArrayList<>();
            list.add(new TopicOrTagDataBean(circleVo));
            feedDataList.add(new LongFeedTopicTagItemBean(list));
        }

        adapter.changeData(feedDataList);
        loadingView.hideLoading();
        hideSkeletonView();

        // A feed with zero comments that was opened to show comments gets the input instead. The
        // call is posted so it runs after the list has been laid out.
        autoReplyPending = feedModel.getCommentCount() == 0L && scrollToCommentOnLoad;
        if (autoReplyPending) {
            MainThreadHandler.getInstance().post(this::autoReplyFeedAuthor);
        }
        requestAlbumFeeds();
        loadRelatedFeedsIfNeeded();
        loadCommentsForUser();
    }

    /**
     * Comments are requested for a feed that has been shown.
     */
    @Override
    public boolean hasMoreFeeds() {
        return feedModel != null;
    }

    /**
     * Keeps the related list with the current feed put at index 0, so index checks in
     * loadRelatedFeedsIfNeeded count it. A null list becomes a one-item list.
     */
    @Override
    public void showFeeds(List<FeedModel> list) {
        relatedFeeds = list;
        if (list == null) {
            relatedFeeds = new ArrayList<>();
        }
        relatedFeeds.add(0, feedModel);
    }

    @Override
    public void showGetFeedEmpty() {
        // Both the empty and the error result put the player into the same mask status, 6.
        playerController.setMaskStatus(6);
    }

    @Override
    public void showGetFeedError() {
        playerController.setMaskStatus(6);
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; hideLoadingDialog dismisses it
     * only while it is showing.
     */
    void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    @Override
    public void tagClick(FeedTagBean bean) {
        commentPresenter.trackEvent("video_detail", "hdvf0106", "feeddetail_tag", "");
        // Opens tag detail only when the tag has an id, but the tap is recorded either way.
        if (bean != null && !TextUtils.isEmpty(bean.getTagId())) {
            commentPresenter.openFeedTagDetail(bean.getTagId(), bean.getTagType());
        }
    }

    @Override
    public void toBuyFunVip() {
        super.toBuyFunVip();
        sendClickPingBack("player", "3400202", "buy_fun");
    }

    /**
     * Opens the panel and jumps to comments, then sends a click and a play pingback for the
     * comment block.
     */
    @Override
    public void toComment() {
        scrollToAllComment();
        ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, "", "comment", feedId, originExt);
        ShortVideoPingback.sendPlayPingback("pt_verticalplayer_" + originTag, "", "comment", feedId, originExt);
    }

    @Override
    public void toContentDetail() {
        expandDetailView();
        ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, "expand", "detail", feedId, originExt);
    }

    @Override
    public void toUserDetail(int clickType) {
        // clickType 1 is recorded as a nickname tap and any other value as an avatar tap; both
        // open the author's personal center.
        if (feedModel != null && feedModel.getUser() != null && !TextUtils.isEmpty("" + feedModel.getUser().getUid())) {
            if (clickType == 1) {
                ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, "nickname", "detail", feedId, originExt);
            } else {
                ShortVideoPingback.sendClickPingback("pt_verticalplayer_" + originTag, "avatar", "detail", feedId, originExt);
            }
            Bundle bundle = new Bundle();
            bundle.putString("user_id", "" + feedModel.getUser().getUid());
            Router.route(this, "personal_center", bundle);
        }
    }

    @Override
    public void toggleLike() {
        likeAction();
    }

    @Override
    public void topicClick(TopicBean bean) {
        commentPresenter.trackEvent("video_detail", "hdvf0105", "feeddetail_topic", "");
        if (bean != null) {
            commentPresenter.openTopicDetail(bean.topicId);
        }
    }

    void updateCommentLikeState(CommentDetailModel.ContentListBean bean) {
        if (adapter != null && bean != null) {
            adapter.updateCommentLikeState(bean);
        }
    }

    /**
     * Keeps the feed's comment count equal to the loaded total, so the input bar shows the new
     * number.
     */
    void updateFeedCommentTotal(int total) {
        if (feedModel != null) {
            feedModel.setCommentCount(total);
            updateInputDetailView();
        }
    }

    void updateInputDetailView() {
        if (feedModel != null) {
            commentView.setData(feedModel);
        }
    }

    /**
     * Removes the current feed from the recommendations, scanning from the end and stopping at the
     * first match, so the page never recommends what is playing.
     */
    @Override
    public void showMoreFeeds(List<FeedModel> list) {
        if (!CollectionUtils.isEmpty(list)) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) != null && list.get(i).feedId == feedModel.feedId) {
                    list.remove(i);
                    break;
                }
            }
        }
        adapter.addMoreRecommend(list);
    }

    @Override
    public VideoNetWorkProvider getPresenter() {
        return videoProviderHolder.getNetworkProvider();
    }

    private void updateCommentLikeState(String commentId, int isLike, long likes) {
        if (adapter != null && !TextUtils.isEmpty(commentId)) {
            adapter.updateCommentLikeState(commentId, isLike, likes);
        }
    }

    /**
     * An empty video id leaves everything as it is. Otherwise the new feed becomes current, plays,
     * and the page returns to the skeleton while paging is reset and the feed is reloaded.
     */
    private void playFeed(FeedModel newFeed, String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        feedModel = newFeed;
        BasePlayerController controller = playerController;
        controller.videoId = videoId;
        scrollToCommentOnLoad = false;
        if (controller != null) {
            ((CommunityVideoController) controller).setFeedAndPlay(feedModel);
        }
        showSkeletonView();

        if (commentPresenter != null) {
            commentPresenter.resetPaging();
        }
        getFeedData();
    }

    /**
     * Records the episode tap, then refuses the switch without network, showing a toast, so the
     * player is never asked to change episodes offline.
     */
    private void selectEpisode(EpisodeModel data) {
        sendClickPingBack("animationif", "3400103", "set_ani");
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToastRes(this, R.string.network_no_work_while_change_episode);
            return;
        }
        if (playerController != null) {
            playerController.changeEpisode(data);
        }
    }

    @Override
    public void onEpisodeClick(EpisodeModel episodeModel, boolean fromUser) {
        if (playerController != null && episodeModel != null) {
            playerController.changeEpisode(episodeModel);
        }
    }

    /**
     * Logged-out users are sent to login. For logged-in users with the input enabled, the player
     * skips its next resume before the input screen opens, and the default hint is used when none
     * is given.
     */
    private void showCommentInput(String hint, String entityId, String receiverId) {
        if (UserInfoModule.isLogin()) {
            if (isInputEnable()) {
                if (playerController != null) {
                    playerController.setIgnoreNextResume(true);
                }
                ComicCommentInputActivity.start(this, feedId, entityId, receiverId,
                        8, isFakeWriteEnable(),
                        TextUtils.isEmpty(hint) ? getString(R.string.comment_input_hint_cartoon) : hint,
                        true, originFrom, originExt);
            }
        } else {
            UserInfoModule.toLogin(this);
        }
    }

    /**
     * Builds the local copy of a sent comment. Its id is the feed id returned by the input screen,
     * and it is attached to replyTarget when that has a user, or else to this page's feed. It
     * starts unliked with 0 likes and the current time.
     */
    private CommentDetailModel.ContentListBean buildComment(String feedId, String content, Set<AtInfo> atInfos, String location) {
        CommentDetailModel.ContentListBean contentListBean = new CommentDetailModel.ContentListBean();
        contentListBean.setId(feedId);
        contentListBean.setContent(content);
        contentListBean.setLocation(location);
        if (atInfos != null && atInfos.size() > 0) {
            contentListBean.setAtInfos(new ArrayList<>(atInfos));
        }
        if (commentPresenter != null) {
            contentListBean.setUserInfo(commentPresenter.buildCurrentUserInfo());
            contentListBean.setUid(commentPresenter.getCurrentUserId());
        }
        if (replyTarget != null && replyTarget.getUserInfo() != null) {
            contentListBean.setToUserInfo(replyTarget.getUserInfo());
            contentListBean.setEntityId(replyTarget.getId());
        } else {
            contentListBean.setEntityId(this.feedId);
        }
        // If this page's feedId is not a number, the comment simply keeps no numeric feed id.
        try {
            contentListBean.setFeedId(Long.parseLong(this.feedId));
        } catch (Exception e) {

        }
        contentListBean.setIsLike(0);
        contentListBean.setCtime(System.currentTimeMillis());
        contentListBean.setLikes(0L);

        return contentListBean;
    }

    @Override
    public void onEpisodeChanged(View v, EpisodeModel ep) {
        selectEpisode(ep);
    }

    /**
     * Adds top spacing only above text and image item views of the feed body; every other item
     * gets zero offsets.
     */
    static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            boolean isText = view instanceof LongFeedDetailTextItemView || view instanceof LongFeedDetailImageItemView;
            outRect.set(0, isText ? spacing : 0, 0, 0);
        }
    }
}
