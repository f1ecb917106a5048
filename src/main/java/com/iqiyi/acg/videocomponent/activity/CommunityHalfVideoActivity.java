/*
 * Runs a half-screen video feed page. The feed passed in the intent's "FEED_CONTENT" extra is
 * fetched again through FlatCommVideoCommentPresenter, and its callbacks (showFeed,
 * showAlbumFeeds, showComments, showMoreRecommend and the like, follow and delete results) fill
 * one CommunityVideoDetailAdapter list that sits under a CommunityVideoController player sized
 * through CommunityExpandableLayout. Data loads in a chain: the feed first, then album feeds, then
 * comments, with related feeds and recommendations requested alongside. The fields feedModel,
 * currentFeedId, commentDetail, replyComment and playList carry state between these callbacks.
 * Recommended or auto-played feeds are swapped into the same page by switchFeed.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.iqiyi.acg.api.AppPreferences;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.commentcomponent.activity.LongFeedDetailActivity;
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedCallback;
import com.iqiyi.acg.commentcomponent.callback.CommentItemCallback;
import com.iqiyi.acg.commentcomponent.callback.HeaderCallback;
import com.iqiyi.acg.commentcomponent.callback.ImageClickCallback;
import com.iqiyi.acg.commentcomponent.callback.TagClickCallback;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailImageItemView;
import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailTextItemView;
import com.iqiyi.acg.commentcomponent.widget.MoreRecommendItemView;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.common.AppConstants;
import com.iqiyi.acg.runtime.common.PageCache;
import com.iqiyi.acg.runtime.event.AcgEvent;
import com.iqiyi.acg.runtime.pingback.PingbackManager;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.skin.SkeletonConfig;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponentUtils;
import com.iqiyi.acg.videocomponent.adapter.CommunityVideoDetailAdapter;
import com.iqiyi.acg.videocomponent.adapter.EpisodeRecyclerViewAdapter;
import com.iqiyi.acg.videocomponent.barrage.BarrageSwitch;
import com.iqiyi.acg.videocomponent.controllers.CommunityVideoController;
import com.iqiyi.acg.videocomponent.iface.FeedVideoView;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;
import com.iqiyi.acg.videocomponent.presenter.FlatCommVideoCommentPresenter;
import com.iqiyi.acg.videocomponent.utils.AnimeTypeUtils;
import com.iqiyi.acg.videocomponent.utils.KeyValueStore;
import com.iqiyi.acg.videocomponent.utils.VideoPageHelper;
import com.iqiyi.acg.videocomponent.widget.CommunityHalfVideoCommentView;
import com.iqiyi.acg.videocomponent.widget.CommunityHalfVideoDetailRecycler;
import com.iqiyi.acg.videocomponent.widget.expandable.CommunityExpandableLayout;
import com.iqiyi.acg.videoview.panel.PanelListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.episode.EpisodePanelListener;
import com.iqiyi.commonwidget.comment.CommentActionCallback;
import com.iqiyi.commonwidget.comment.CommentActionHelper;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.dialog.AcgCommonDialog;
import com.iqiyi.commonwidget.event.AlbumDeleteEvent;
import com.iqiyi.commonwidget.event.AlbumFeedRemoveEvent;
import com.iqiyi.commonwidget.event.CommentLikeEvent;
import com.iqiyi.commonwidget.event.ContentIdEvent;
import com.iqiyi.commonwidget.event.FeedDeleteEvent;
import com.iqiyi.commonwidget.event.FeedLikeEvent;
import com.iqiyi.commonwidget.event.FollowEvent;
import com.iqiyi.commonwidget.event.PublishStatusEvent;
import com.iqiyi.commonwidget.feed.CircleItemView;
import com.iqiyi.commonwidget.feed.FeedItemCallback;
import com.iqiyi.commonwidget.feed.FollowState;
import com.iqiyi.commonwidget.loading.LoadingDialog;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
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
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.providers.VideoProviderFactory;
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider;
import com.iqiyi.dataloader.providers.video.VideoDetailCallback;
import com.iqiyi.dataloader.providers.video.VideoNetWorkProvider;
import com.iqiyi.dataloader.utils.ShareUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 视频详情页
 */
public class CommunityHalfVideoActivity extends BaseVideoActivity
        implements VideoDetailView, FeedItemCallback, ImageClickCallback, CommentActionCallback, CommentItemCallback, TagClickCallback, HeaderCallback, View.OnClickListener, AlbumFeedCallback , VideoDetailCallback , FeedVideoView, EpisodePanelListener , EpisodeRecyclerViewAdapter.OnEpisodeClickListener , PanelListener, FeedCommentNetworkProvider.CommentResultCallback, MoreRecommendItemView.RecommendCallback, CommunityHalfVideoCommentView.InputCallback {

    /**
     * Created in initList and read by the scroll listener, scrollToAllComment and
     * onCommentEmptyClick, so those paths assume initList has already run.
     */
    LinearLayoutManager layoutManager;
    /**
     * Read from the intent extra "FLAG_SCROLL_TO_COMMENT". It makes the first showComments jump to
     * the comment block and is then cleared there. updatePlayerLayout also uses it to choose the
     * 16:9 height, and switchFeed resets it to false.
     */
    boolean scrollToComment;
    /**
     * Set in showFeed only when the feed has zero comments and a scroll to comments was requested;
     * in that case the comment input opens for the feed author instead of scrolling.
     */
    boolean autoReply;
    LoadingView loadingView;
    CommunityHalfVideoCommentView commentInputView;
    CommunityHalfVideoDetailRecycler recyclerView;
    CommunityVideoDetailAdapter adapter;
    /**
     * Set by onCommentEmptyClick and cleared by autoReplyFeedAuthor and onInputContentClick.
     * buildLocalComment and fakeWriteComment read it to tell a reply from a top-level comment, so
     * it must still hold the target when the input activity returns.
     */
    CommentDetailModel.ContentListBean replyComment; // 回复选中的评论
    LoadingDialog loadingDialog;
    /**
     * 56dp converted to pixels in initData. listScrollListener adds it to the first item's Y to
     * decide the title bar state.
     */
    int titleBarHeight;
    StickyRecyclerHeadersDecoration headersDecoration;
    /**
     * Holds the most recent page passed to showComments. Its total decides whether commentAction
     * scrolls or opens the input, and fakeWriteComment increments that total locally.
     */
    CommentDetailModel commentDetail;
    ViewGroup videoContainer;
    ViewGroup commentContainer;
    /**
     * Starts as portrait and is replaced on each configuration change; getOrientation returns it
     * to the player side.
     */
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    VideoPageHelper videoPageHelper;
    FlatCommVideoCommentPresenter commentPresenter;
    /**
     * Filled by setRecommendFeeds with the current feed inserted at index 0. getAutoPlayNextIndex
     * and requestFeedDetail look up the current feed's position in it.
     */
    List<FeedModel> playList;
    private CommonLoadingWeakView loadMoreView;
    /**
     * Given to the adapter when it is built. It reloads album feeds when a horizontal album row is
     * dragged toward its end.
     */
    RecyclerView.OnScrollListener albumScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dx > 0) { // 向左滑动 重新加载albumfeeds
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last visible item is within two of the end. For example, with
                    // 10 items a last visible position of 8 or 9 triggers a request, and 7 does
                    // not.
                    if (lastVisiblePosition >= layoutManager.getItemCount() - 2) {
                        requestAlbumFeeds();
                    }
                }
            }
        }
    };
    /**
     * 1 when showName was last true and 2 otherwise; changeTitleBarState is the only writer.
     */
    private int titleBarState = 1;
    /**
     * Stamped in onResume so onPause can measure how long the page stayed in the foreground.
     */
    private long resumeTime;
    private boolean isFullscreen = false;
    private VideoDetailBean videoDetail;
    private VideoProviderFactory videoProviderFactory;
    private CommunityExpandableLayout expandableLayout;

    /**
     * 1 when videoDetail carries at least one episode and 0 otherwise; refreshAllViews shows the
     * episode panel only for 1.
     */
    private int episodeMode;
    private FrameLayout skeletonLoadingContainer;
    private FrameLayout skeletonParent;
    private FeedModel feedModel;
    private SkeletonScreen skeletonScreen;

    /**
     * Feed ids already reported by onRecommendExposed, so each recommendation sends one exposure
     * pingback. refreshFeedComments clears it when a new recommendation list is requested.
     */
    private List<Long> exposedRecommendIds = new ArrayList<>();
    /**
     * Lets the MoreRecommendItemView animation play once per recommendation load. The scroll
     * listener clears it, and refreshFeedComments sets it again.
     */
    private boolean needShowRecommendAnim = true;

    /**
     * Returns the playList index of the feed to auto-play after the current one, or -1. It needs
     * the "KEY_PLAYSET_AUTOPLAY" preference (default true) and a non-empty playList. It finds the
     * current feed by feed id and accepts the next entry only if it is a video. For example, with
     * [A(current), B(video), C], it returns 1; if B is not a video, it returns -1.
     */
    private int getAutoPlayNextIndex() {
        if (AppPreferences.getInstance(this).getBoolean("KEY_PLAYSET_AUTOPLAY", true)
                && playList != null && playList.size() != 0) { //首先需要开启自动播放状态
            for (int i = 0 ; i < playList.size() ; i++) {
                FeedModel feedModel = playList.get(i);
                if (feedModel != null && feedModel.getFeedid() == this.feedModel.getFeedid()) { //寻找当前播放feed在列表中的位置
                    int nextIndex = i + 1;
                    if (nextIndex < playList.size() && playList.get(nextIndex).isVideo()) { //判断下一个是否为video

                        // The toast is shown once per install. The stored
                        // "HAS_TOAST_ALBUM_AUTO_PLAY" key suppresses it on later calls, including
                        // calls made through hasAutoPlayNext.
                        if (!KeyValueStore.getInstance(this).contains("HAS_TOAST_ALBUM_AUTO_PLAY")) {
                            KeyValueStore.getInstance(this).put(new KeyValueStore.Entry("HAS_TOAST_ALBUM_AUTO_PLAY", true));
                            ToastUtils.showWithGravity(this, "即将为您播放专辑内下一个视频动态，可至 \"我的-设置-播放设置\" 切换设置", 0,17,0,0);
                        }

                        return nextIndex;
                    } else {
                        // The scan stops at the first match. The current feed being last, or being
                        // followed by a non-video, both end auto-play.
                        return -1;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Despite its name, this requests the author's more-recommend list, whose result arrives in
     * showMoreRecommend. It resets exposure tracking and the one-time animation first, so the new
     * list is reported and animated afresh. It does nothing when feedModel or its user is missing.
     */
    private void refreshFeedComments() {
        if (feedModel != null && feedModel.getUser() != null) {
            exposedRecommendIds.clear();
            needShowRecommendAnim = true;
            if(commentPresenter != null){
                commentPresenter.requestMoreRecommend(String.valueOf(feedModel.getUser().getUid()));
            }
        }
    }

    private void refreshEpisodes() {
        updateEpisodeMode();
        refreshEpisodeList();
    }

    // 有剧集时为1，否则为0
    private void updateEpisodeMode() {
        // When videoDetail is null, episodeMode keeps its previous value instead of falling back
        // to 0.
        if (videoDetail != null) {
            if (videoDetail.getEpisodes() != null && videoDetail.getEpisodes().size() != 0) {
                episodeMode = 1;
            } else {
                episodeMode = 0;
            }
        }
    }

    /**
     * Returns early once the activity is finishing, so a late video-detail result does not touch
     * views that are being torn down.
     */
    private void refreshAllViews() {
        if (isFinishing()) {
            return;
        }
        updateEpisodeMode();
        refreshEpisodeList();
        refreshVideoInfoViews();
        if (playerController != null) {
            refreshEpisodes();
        }
        if (episodeMode == 1) {
            showEpisodePanel();
        }
        refreshDetailViews();
    }

    private void refreshDetailViews() {
    }

    private void refreshVideoInfoViews() {
    }

    void showEpisodePanel() {
    }

    public void refreshEpisodeList() {
    }

    /**
     * Runs only for an ApiException with code "E00032". It undoes an optimistic like toggle by
     * stepping the count back and flipping isLike. For example, likes 5 with isLike 1 becomes 4
     * with isLike 0, and likes 5 with isLike 0 becomes 6 with isLike 1. A count that would drop
     * below zero is set to 0.
     */
    private void handleError(CommentDetailModel.ContentListBean contentListBean, Throwable throwable) {
        if (throwable instanceof ApiException && ((ApiException) throwable).getErrorCode().equals("E00032")) {
            int isLike = contentListBean.getIsLike();
            long likes = 0L;
            if (isLike == 1) {
                if (contentListBean.getLikes() - 1L >= 0L) {
                    likes = contentListBean.getLikes() - 1L;
                }
            } else {
                likes = contentListBean.getLikes() + 1L;
            }
            contentListBean.setLikes(likes);
            contentListBean.setIsLike(1 - contentListBean.getIsLike());
            updateCommentLikeState(contentListBean);
        }
    }

    /**
     * Called from every onPause, so the current feedModel is sent to the history component each
     * time the page leaves the foreground, including after switchFeed.
     */
    private void saveHistory() {
        March.create("AcgHistoryComponent", this, "ACTION_ADD_HISTORY")
                .extra("extra", feedModel)
                .extra("IS_COMMUNITY_HIS", true)
                .build()
                .run();
    }

    @Override
    public List<DownloadObject> getDownloadList() {
        return null;
    }

    @Override
    public List<EpisodeModel> getEpisodeList() {
        return null;
    }

    @Override
    public int getPlayerMode() {
        return 2;
    }

    @Override
    public boolean isPlayerEnabled() {
        return true;
    }

    @Override
    public int getPlayRate() {
        return 0;
    }

    /**
     * The behavior pingback is sent before the null and empty checks, so it goes out even when
     * sharing is then skipped.
     */
    @Override
    public void shareToPlatform(String platform) {
        commentPresenter.sendBehaviorPingback("video_detail", "hdvf0113", ShareUtils.getPlatformSeat(platform), "");
        if (feedModel == null) {
            return;
        }
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        // On success, the task component is triggered with this class's simple name and the
        // "complete_task" action is sent with channel "CM_kjz3a". Cancel and failure are ignored.
        CommonShareBean commonShareBean = new CommonShareBean(feedModel, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String s) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(CommunityHalfVideoActivity.this,
                        CommunityHalfVideoActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
                March.create("ACG_TASK_COMPONENT", CommunityHalfVideoActivity.this, "complete_task").
                        extra("channel_code", "CM_kjz3a").build().run();
            }

            @Override
            public void onShareCancel(String s) {

            }

            @Override
            public void onShareFailed(String s) {

            }
        }, null);


        // Shares straight to the given platform without showing the share dialog. The share
        // pingback follows the call.
        March.create("ShareComponent", this, "ACTION_SHARE_WITH_PLATFORM")
                .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean)
                .extra("EXTRA_SHARE_PLATFORM", platform)
                .build()
                .run();

        commentPresenter.sendSharePingback("video_detail", "hdvf0113");
    }

    @Override
    public EpisodeModel getCurrentEpisode() {

        return null;
    }

    @Override
    public int getTvPrograme() {
        if (videoDetail == null) {
            return 0;
        }
        return videoDetail.getTv_programe();
    }

    /**
     * If comments are already loaded with a non-zero total, this scrolls to them; otherwise,
     * including before commentDetail arrives, it opens the input to reply to the author.
     */
    @Override
    public void commentAction(String albumId) {
        sendClickPingback("commend");
        if (commentDetail != null && commentDetail.getTotal() != 0) {
            scrollToAllComment();
        } else {
            autoReplyFeedAuthor();
        }
    }

    /**
     * Builds the same share bean as shareToPlatform, plus an item listener. Delete opens the feed
     * delete confirmation, a platform click sends a pingback, and report does nothing.
     */
    public void showShareDialog() {
        if (feedModel == null) {
            return;
        }
        CommonShareBean commonShareBean = new CommonShareBean(feedModel, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String s) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(CommunityHalfVideoActivity.this,
                        CommunityHalfVideoActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
                March.create("ACG_TASK_COMPONENT", CommunityHalfVideoActivity.this, "complete_task").
                        extra("channel_code", "CM_kjz3a").build().run();
            }

            @Override
            public void onShareCancel(String s) {

            }

            @Override
            public void onShareFailed(String s) {

            }
        }, new CommonShareBean.OnShareItemClickListener() {

            @Override
            public void onDeleteClick() {
                showDeleteFeedConfirmDialog();
            }

            @Override
            public void onSharePlatformClick(String platform) {
                sendClickPingback(ShareUtils.getPlatformSeat(platform));
            }

            @Override
            public void onReportClick() {

            }
        });

        // Passes whether the logged-in user owns the feed and whether the feed allows platform
        // sharing; the same flag also decides EXTRA_SHOW_DEFAULT_TITLE.
        ArrayList<String> list = ShareUtils.buildShareItems(isOurSelfFeed(), true, feedModel.showSharePlatforms());

        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_COMMON_SHARE_BEAN", commonShareBean);
        bundle.putStringArrayList("EXTRA_SHARE_ITEM_LIST", list);
        bundle.putBoolean("EXTRA_SHOW_DEFAULT_TITLE", feedModel.showSharePlatforms());

        March.create("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .setParams(bundle)
                .build()
                .run();
    }

    @Override
    public boolean hasAutoPlayNext() {
        // Calls getAutoPlayNextIndex, so asking this question can also trigger the one-time
        // auto-play toast.
        return getAutoPlayNextIndex() >= 0;
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onPlayEnd() {
    }

    @Override
    public boolean isStandaloneVideo() {
        // True only when videoDetail is loaded, its anime type is 0 and its tv_programe value is
        // 1.
        return videoDetail != null && AnimeTypeUtils.getType(videoDetail.getAnimeId()) == 0 && videoDetail.getTv_programe() == 1;
    }

    @Override
    public void hideRecyclerView() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public String getVideoTitle() {
        return feedModel == null ? null : feedModel.getTitle();
    }

    @Override
    public void onMoreClick() {
        commentPresenter.sendBehaviorPingback("video_detail", "hdvf0101", "v_more", "");
        showShareDialog();
    }

    /**
     * Only long videos (play mode 2) can be full-screen here; it then checks whether the player
     * view's height is MATCH_PARENT.
     */
    @Override
    public boolean isFullScreenLayout() {
        if (!isLongVideo()) return false;

        return playerController != null && playerController.getVideoView() != null && playerController.getVideoView().getLayoutParams() != null && playerController.getVideoView().getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Opens the author's recommendation page with the current feed id and sends a "more" click
     * pingback in the "video_recommend" block. It does nothing when feedModel is null.
     */
    @Override
    public void onMoreRecommendClick() {
        if (feedModel == null) {
            return;
        }

        March.create("COMMUNITY_COMPONENT", this, "ACTION_MORE_RECOMMEND")
                .extra("user_id", feedModel.getUid())
                .extra("feed_tag_id", feedModel.feedId)
                .build()
                .run();

        PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
        builder.setRpage(getOriginRpage());
        builder.setBlock("video_recommend");
        builder.setContext(this);
        builder.setRseat("more");
        builder.setItemId(currentFeedId);
        builder.addParam("upid", feedModel.uid);
        builder.sendBehavior("20");
    }

    @Override
    public boolean isFullscreenMode() {
        return isFullscreen;
    }

    /**
     * Applies the BarrageSwitch load-more visibility after the base class updates its views.
     */
    @Override
    public void updateBarrageVisibility() {
        super.updateBarrageVisibility();
        if (loadMoreView != null) {
            loadMoreView.setVisibility(BarrageSwitch.getInstance().isLoadMoreVisible() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideAllViews() {
        recyclerView.setVisibility(View.GONE);
        commentContainer.setVisibility(View.GONE);
        loadMoreView.setVisibility(View.GONE);
    }

    /**
     * Reports true when the layout does not exist yet, and otherwise returns the layout's
     * isExpanded value.
     */
    @Override
    public boolean isExpandCollapsed() {
        if (expandableLayout == null) {
            return true;
        }
        return expandableLayout.isExpanded();
    }

    /**
     * After the base class handles the change, this moves to the next playList feed when auto-play
     * allows it. It returns without switching when there is no next index or the next feed has no
     * video info.
     */
    @Override
    public void onEpisodeChanged(EpisodeModel item, boolean fromUser) {
        super.onEpisodeChanged(item, fromUser);

        int nextIndex = getAutoPlayNextIndex();
        if (nextIndex < 0) return;

        FeedModel nextFeed = playList.get(nextIndex);
        // currentFeedId is changed before switchFeed because switchFeed ends with getFeedData,
        // which fetches by currentFeedId.
        currentFeedId = "" + nextFeed.getFeedid();

        if (nextFeed.getVideoInfo() == null) {
            return;
        }
        // playingVideoId is assigned in the argument and again inside switchFeed; both hold the
        // same value.
        switchFeed(nextFeed, (playingVideoId = nextFeed.getVideoInfo().getVideoId()));
    }

    @Override
    public boolean isLayoutExpanded() {
        return expandableLayout.isExpanded();
    }

    /**
     * Clears replyComment so the comment that comes back is built as a top-level comment on the
     * feed. The input is opened with the feed author's uid.
     */
    void autoReplyFeedAuthor() {
        replyComment = null;
        if (feedModel != null) {
            openCommentInput(null, getFeedId(), feedModel.uid);
        }
    }

    /**
     * Only stores the state; the title bar is not redrawn here.
     */
    void changeTitleBarState(boolean showName) {
        if (showName) {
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
    public void circleClick(CircleVo vo) {
        if (vo != null && !TextUtils.isEmpty(vo.getTitle())) {
            commentPresenter.openCircle(vo);
        }
    }

    /**
     * The toast is chosen from connectivity at the moment of failure; the throwable and comment id
     * are not used.
     */
    @Override
    public void deleteCommentFail(Throwable throwable, String commentId) {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils.showRes(this, R.string.network_invalid_error);
        } else {
            ToastUtils.showRes(this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void deleteCommentSuccess(String commentId) {
        ToastUtils.show(this, "删除成功");
        deleteCommentById(commentId);
    }

    /**
     * Dismisses the loading dialog that showDeleteFeedConfirmDialog opened before showing the
     * failure toast.
     */
    @Override
    public void deleteFeedFail(String feedId) {
        hideLoadingDialog();
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils.showRes(this, R.string.network_invalid_error);
        } else {
            ToastUtils.showRes(this, R.string.delete_flat_comment_failed);
        }
    }

    /**
     * The result is trusted only if feedModel still matches currentFeedId. A mismatch is reported
     * as a failure. On success, it broadcasts the deletion, notifies the publish side and finishes
     * the page.
     */
    @Override
    public void deleteFeedSuccess(String feedId) {
        hideLoadingDialog();
        if (feedModel == null || !TextUtils.equals("" + feedModel.getFeedid(), currentFeedId)) {
            ToastUtils.showRes(this, R.string.delete_flat_comment_failed);
            return;
        }

        // Event type 15 carrying a FeedDeleteEvent is the same type this activity handles in
        // onMessageEvent, where it switches to the empty state.
        EventBus.getDefault().post(new AcgEvent(15, new FeedDeleteEvent(feedModel.albumId, currentFeedId)));

        ToastUtils.show(this, "删除成功~");
        PrePublishBean prePublishBean = new PrePublishBean();
        // If currentFeedId does not parse as a long, the bean keeps its defaults, and
        // sendDeleteMsg still runs with them.
        try {
            prePublishBean.feedId = Long.parseLong(currentFeedId);
            prePublishBean.setUploadStatus(4);
        } catch (Exception e) {

        }
        sendDeleteMsg(prePublishBean);
        this.finish();
    }

    /**
     * Removes the current feed from the recommendations before they reach the adapter. The scan
     * runs from the end and stops at the first match, so at most one entry is removed. For
     * example, with ids [7, 3, 9] while viewing 3, the list becomes [7, 9].
     */
    @Override
    public void showMoreRecommend(List<FeedModel> recommendFeedModels) {
        //推荐列表滤除当前feed
        if(!CollectionUtils.isEmpty(recommendFeedModels)){
            for(int i = recommendFeedModels.size() - 1; i >= 0; i--){
                if(recommendFeedModels.get(i) != null && recommendFeedModels.get(i).feedId == feedModel.feedId){
                    recommendFeedModels.remove(i);
                    break;
                }
            }
        }
        adapter.addMoreRecommend(recommendFeedModels);
    }

    @Override
    public long getCurrentVideoId() {
        return currentVideoId;
    }

    /**
     * When iconType is 1, a failed album request still continues the loading chain to the first
     * comment page.
     */
    @Override
    public void getAlbumFeedsError(int iconType, Throwable throwable) {
        if (iconType == 1) {
            requestComment(true);
        }
    }

    /**
     * Adds the adapter's empty placeholder only when iconType is 1; isLoadMore is ignored.
     */
    @Override
    public void getCommentError(int iconType, boolean isLoadMore) {
        if (iconType == 1) {
            adapter.addEmpty();
        }
    }

    /**
     * Requests the feed for currentFeedId. The answer comes back through showFeed,
     * showGetFeedEmpty or showGetFeedError.
     */
    void getFeedData() {
        if (commentPresenter != null) {
            commentPresenter.requestFeed(currentFeedId);
        }
    }

    @Override
    public String getFeedId() {
        return feedModel == null ? null : "" + feedModel.getFeedid();
    }

    public FeedModel getFeedModel() {
        return feedModel;
    }

    @Override
    public String getLzUserId() {
        return feedModel == null ? null : feedModel.getUid();
    }


    void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Sends a GIF or picture pingback, then opens the preview at the clicked image's index.
     * indexOf gives -1 if the bean is not in the feed's image list.
     */
    @Override
    public void imageItemClick(FeedContentsBean contentsBean, int position) {
        if (contentsBean.isGif()) {
            commentPresenter.sendBehaviorPingback("video_detail", "2500102", "gif_click", "");
        } else {
            commentPresenter.sendBehaviorPingback("video_detail", "2500102", "pic_click", "");
        }
        if (feedModel != null) {
            List<FeedContentsBean> imageItems = feedModel.getImageItems();
            if (imageItems == null || imageItems.size() <= 0 || feedModel == null) {
                return;
            }
            commentPresenter.openImagePreview(imageItems, imageItems.indexOf(contentsBean), feedModel);
        }
    }

    /**
     * Any failure here, such as a missing "FEED_CONTENT" extra, is only logged, so feedModel and
     * currentFeedId may stay null for the rest of onCreate.
     */
    void initData() {
        titleBarHeight = DensityUtils.dip2px(this, 56.0F);
        try {
            feedModel = (FeedModel) IntentUtils.getSerializableExtra(getIntent(), "FEED_CONTENT");
            currentFeedId = String.valueOf(feedModel.feedId);
            scrollToComment = IntentUtils.getBooleanExtra(getIntent(), "FLAG_SCROLL_TO_COMMENT", false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Adds a top offset only above long-feed text and image item views, and zero above every other
     * row; initList builds it with 10dp.
     */
    class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        int offset;

        public ItemOffsetDecoration(int offset) {
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            boolean needOffset = false;
            if (view instanceof LongFeedDetailTextItemView || view instanceof LongFeedDetailImageItemView) {
                needOffset = true;
            }
            outRect.set(0, needOffset ? offset : 0, 0, 0);
        }
    }

    /**
     * Must run after initView has found videoContainer, commentContainer and expandableLayout,
     * because the player controller and updatePlayerLayout use them.
     */
    void initList() {
        recyclerView = findViewById(R.id.video_detail_recycler);
        recyclerView.setNestedScrollingEnabled(true);
        // 关闭item变更时的动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(DensityUtils.dip2px(this, 10.0F));
        recyclerView.addItemDecoration(itemDecoration);

        // Uses LinearLayoutManagerWorkaround in place of the plain LinearLayoutManager.
        layoutManager = new LinearLayoutManagerWorkaround(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(listScrollListener);

        adapter = new CommunityVideoDetailAdapter(albumScrollListener);
        adapter.setRecommendListener(this);
        adapter.setItemClickListener(uid -> handleAtUserClick(uid));
        adapter.setOnCircleClickListener(new CircleItemView.OnCircleClickListener() {
            @Override
            public void onFeedCircleClick(long circleId, FeedModel feedModel) {
                March.create("COMMUNITY_COMPONENT", CommunityHalfVideoActivity.this, "show_circle_detail_page")
                        .extra("circle_id", circleId)
                        .build()
                        .run();
            }
        });
        // Only the full onChanged notification invalidates the sticky header cache; range
        // notifications do not reach this observer.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (headersDecoration != null) {
                    headersDecoration.invalidateHeaders();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecoration);

        // Reaching the end of the list requests the next comment page (isRefresh false), which is
        // appended in showComments.
        recyclerView.setOnLoadMoreCallback(() -> requestComment(false));

        // The player lives in videoContainer. Later code casts playerController back to
        // CommunityVideoController.
        playerController = new CommunityVideoController(this, videoContainer);

        updatePlayerLayout();
    }

    /**
     * Sets the player height, the comment container's top margin and the list's vertical shift to
     * the same value. Portrait feeds, or a requested scroll to comments, use 16:9; otherwise 4:3
     * is used. For example, on a 1080px-wide screen these give 607 (607.5 truncated) and 1440.
     */
    private void updatePlayerLayout() {

        int heightFor169 = (int) (ScreenUtils.getScreenWidth() * 9 / 16f);
        int heightFor43 = (int) (ScreenUtils.getScreenWidth() * 4 / 3f);

        VideoInfoBean videoInfo = feedModel.getVideoInfo();
        // A feed without video info is treated like play mode 1 and gets the portrait layout.
        boolean isPortrait = videoInfo == null || videoInfo.getPlayMode() == 1;
        expandableLayout.setMode(isPortrait);

        if (isPortrait || scrollToComment) {
            expandableLayout.setInitHeight(heightFor169);
            playerController.setVideoSize(ScreenUtils.getScreenWidth(), heightFor169);
        } else {
            expandableLayout.setInitHeight(heightFor43);
            playerController.setVideoSize(ScreenUtils.getScreenWidth(), heightFor43);
        }

        // 刷新布局
        ViewGroup.MarginLayoutParams layoutP = (ViewGroup.MarginLayoutParams) commentContainer.getLayoutParams();
        if (isPortrait || scrollToComment) {
            // The top margin matches the player height so the comment container starts right below
            // the video.
            layoutP.topMargin = heightFor169;
        } else {
            layoutP.topMargin = heightFor43;
        }
        commentContainer.setLayoutParams(layoutP);

        // The list is shifted down by the same height; onScrolled in initView later sets the shift
        // back to the 16:9 height.
        if (isPortrait || scrollToComment) {
            recyclerView.setTranslationY(heightFor169);
        } else {
            recyclerView.setTranslationY(heightFor43);
        }
    }

    /**
     * Runs on every scroll. It updates the title bar state and the comment entry visibility, and
     * sends exposure pingbacks for view types 13 and 7 that are visible at that moment.
     */
    RecyclerView.OnScrollListener listScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (layoutManager == null) {
                return;
            }
            // A -1 position (no visible item) becomes 0, and the title bar check below is skipped.
            int firstVisiblePosition = 0;
            if (layoutManager.findFirstVisibleItemPosition() == -1) {
                firstVisiblePosition = 0;
            } else {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            }

            if (layoutManager.findFirstVisibleItemPosition() != -1) {
                // Gives true only when position 0 is visible and its top is still within
                // titleBarHeight of the list top. For example, with a 168px bar, a Y of -100 gives
                // 68 >= 0, so true; a Y of -200 gives false.
                changeTitleBarState(firstVisiblePosition < 1 && (titleBarHeight + layoutManager.findViewByPosition(firstVisiblePosition).getY()) >= 0);
            }

            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if (adapter != null) {
                // The adapter's index of the first comment title row. The comment entry is hidden
                // once the first visible row reaches it, and a value of 0 or less never hides it.
                int commentTitleIndex = adapter.getFirstCommentTitleFrontItemCount();
                boolean isAfterAllComment = commentTitleIndex > 0 && firstVisiblePosition >= commentTitleIndex;
                if (commentInputView != null) {
                    commentInputView.showCommentEntry(!isAfterAllComment);
                }

                // Visits every visible position on each scroll event, so the pingbacks below
                // repeat while the same rows stay visible.
                for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
                    int type = adapter.getItemViewType(position);
                    // Type 13 rows send the "more" exposure for the "video_recommend" block. The
                    // first such row backed by a MoreRecommendItemView plays its animation once.
                    if (type == 13) {
                        PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
                        builder.setRpage(getOriginRpage());
                        builder.setBlock("video_recommend");
                        builder.setItemId(currentFeedId);
                        builder.setRseat("more");

                        builder.appendCommonParams();
                        builder.sendBehavior("21");

                        if (needShowRecommendAnim) {
                            View view = layoutManager.findViewByPosition(position);
                            if (view instanceof MoreRecommendItemView) {
                                needShowRecommendAnim = false;
                                ((MoreRecommendItemView) view).playAnimation();
                            }
                        }
                    } else if (type == 7) {
                        PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
                        builder.setRpage(getOriginRpage());
                        builder.setBlock("commend_list");
                        builder.setItemId(adapter.getIdByPosition(position));
                        builder.setRseat("" + position);
                        builder.setPosition(position + 1);
                        builder.appendCommonParams();

                        builder.sendBehavior("36");
                    }
                }
            }
        }

    };

    /**
     * Order matters: the expand callback is attached before any expansion happens, and
     * initInputView and loadingView setup come before initList, which sizes the player.
     */
    @SuppressLint("NewApi")
    void initView() {
        expandableLayout = findViewById(R.id.expandableLayout);
        expandableLayout.setOnExpandCallback(new CommunityExpandableLayout.OnExpandCallback() {
            @Override
            public void onExpandComplete() {

            }

            @Override
            public void onCollapseComplete() {

            }

            // Waits 32 ms before setting the list's shift back to the 16:9 height, then lets the
            // base class lay out the player again.
            @Override
            public void onScrolled(int oldExpandHeight) {
                recyclerView.postDelayed(() -> recyclerView.setTranslationY((int) (ScreenUtils.getScreenWidth() * 9 / 16f)), 32);

                refreshPlayerLayout();
            }

            // Passes both heights from the layout on to the player controller.
            @Override
            public void onHeightChanged(int height, int expandHeight) {
                playerController.setVideoSize(height, expandHeight);
            }
        });

        loadMoreView = findViewById(R.id.load_more_view);

        videoContainer = (ViewGroup) findViewById(R.id.video_container);
        commentContainer = (ViewGroup) findViewById(R.id.comment_container);

        loadingView = findViewById(R.id.loading_view);
        initInputView();

        loadingView.setErrorListener(retryClickListener);
        loadingView.setEmptyListener(retryClickListener);
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        loadingView.setEmptyImg(R.drawable.emptystate_empty_comment);
        loadingView.setEmptyTextHint(getString(R.string.loadingview_empty_comment));

        initList();
    }

    /**
     * Shared by the loading view's error and empty states. With a network it hides the loading
     * view, shows the skeleton and fetches the feed again; without one it only shows a toast.
     */
    View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                loadingView.hide();
                showSkeletonView();
                getFeedData();
            } else {
                ToastUtils.showRes(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    };

    /**
     * Requires a login, a non-empty current user id and a non-empty uid that are equal; it decides
     * between the delete and report actions in showCommentMoreDialog.
     */
    boolean isOurSelfComment(String uid) {
        return commentPresenter.isLogin() && !TextUtils.isEmpty(commentPresenter.getUserId()) && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, commentPresenter.getUserId());
    }

    /**
     * Compares the logged-in user id with the feed's uid; used to build the share item list.
     */
    boolean isOurSelfFeed() {
        return commentPresenter.isLogin() && feedModel != null
                && TextUtils.equals(commentPresenter.getUserId(), "" + feedModel.getUid());
    }

    @Override
    public void showCommentViews() {
        recyclerView.setVisibility(View.VISIBLE);
        commentContainer.setVisibility(View.VISIBLE);
        loadMoreView.setVisibility(View.VISIBLE);
    }

    /**
     * An optimistic like. The model's state and count change first and the input bar is refreshed,
     * then the request is sent. For example, an unliked feed with 10 likes shows liked with 11.
     * onDoLikeFeedFailed corrects the state if the request fails.
     */
    @Override
    public void likeAction() {
        if (feedModel != null) {
            if (commentPresenter != null) {
                sendClickPingback(feedModel.isLiked() ? "unlike" : "like");
                if (!commentPresenter.isLogin()) {
                    commentPresenter.toLogin();
                    return;
                }
                if (UserInfoModule.isProhibited()) {
                    ToastUtils.showRes(this, R.string.prohibit_status_like_feed);
                    return;
                }
                feedModel.setLiked(!feedModel.isLiked());
                feedModel.setLikeCount(feedModel.getLikeCount() + (feedModel.isLiked() ? 1 : -1));
                commentInputView.setData(feedModel);
                commentInputView.setLikeState(feedModel.isLiked());
                if (feedModel.isLiked()) {
                    commentPresenter.likeFeed(currentFeedId, "FEED", feedModel.getUid());
                } else {
                    commentPresenter.dislikeFeed(currentFeedId, "FEED", feedModel.getUid());
                }
            }
        }
    }

    /**
     * Without a login it goes to the login page. The input activity opens only when BarrageSwitch
     * allows input, after pausing the player. Its result returns in onActivityResult.
     */
    private void openCommentInput(String hint, String feedId, String uid) {
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.toLogin(this);
        } else {
            if (isInputEnable()) {
                if (playerController != null) {
                    playerController.pauseForComment(true);
                }
                boolean barrageEnable = isFakeWriteEnable();
                int hintTextSize = 8;
                ComicCommentInputActivity.start(this, currentFeedId, feedId, uid,
                        hintTextSize, barrageEnable, TextUtils.isEmpty(hint) ? getString(R.string.comment_input_hint_cartoon) : hint, true);
            }
        }
    }

    private boolean isFakeWriteEnable() {
        return BarrageSwitch.getInstance().isFakeWriteEnabled();
    }

    private boolean isInputEnable() {
        return BarrageSwitch.getInstance().isInputEnabled();
    }

    /**
     * The adapter row is updated before the request is sent. The new count is found from the
     * bean's current state: for example, isLike 1 with 0 likes becomes isLike 0 with max(-1, 0) =
     * 0 likes. The bean itself is passed on so that a failure can be rolled back in handleError.
     */
    void likeComment(CommentDetailModel.ContentListBean contentListBean) {
        if (contentListBean == null) {
            return;
        }
        if (adapter != null) {
            int like = 1 - contentListBean.getIsLike();
            int nLike = contentListBean.getIsLike();
            long likeNum = contentListBean.getLikes();
            //local unlike之前is like是1，所以要减一
            if (nLike == 1) {
                likeNum = Math.max(likeNum - 1, 0);//保证点赞数不为负数
            } else {
                likeNum = likeNum + 1;
            }
            adapter.updateCommentLikeState(contentListBean.getId(), like, likeNum);
        }
        // The request is chosen by reading getIsLike() from the bean: 1 sends a dislike, anything
        // else sends a like.
        if (contentListBean.getIsLike() == 1) {
            commentPresenter.dislikeComment(contentListBean, contentListBean.getId(), "COMMENT", contentListBean.getUid());
        } else {
            commentPresenter.likeComment(contentListBean, contentListBean.getId(), "COMMENT", contentListBean.getUid());
        }
    }

    /**
     * The pingback is sent even when the uid is empty; only a non-empty uid opens the personal
     * center page.
     */
    private void handleAtUserClick(String uid) {
        if (commentPresenter == null) {
            return;
        }
        commentPresenter.sendBehaviorPingback(getRPage(),
                "hdvf0108",
                "feeddetail_cueuser",
                "");
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.show(AppConstants.APP_CONTEXT, "用户不存在");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            Router.navigate(this, "personal_center", bundle);
        }
    }

    @Override
    public void longFeedDetailAlbumFeedItemViewTitleClick() {
        commentPresenter.sendBehaviorPingback("video_detail",
                "hdvf0104",
                "bot_album", "");
    }

    /**
     * Clicks on an empty id or on the current feed are ignored. Any other album feed opens
     * LongFeedDetailActivity and closes this page.
     */
    @Override
    public void longFeedDetailAlbumFeedItemViewItemClick(String albumFeedId, int index) {
        commentPresenter.sendBehaviorPingback("video_detail",
                "hdvf0104",
                "album_feed" + index, "");
        if (TextUtils.isEmpty(albumFeedId) || TextUtils.equals(albumFeedId, currentFeedId)) {
            return;
        }

        Intent intent = new Intent(this, LongFeedDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FEED_ID", albumFeedId);
        intent.putExtra("VIEW_DATA", bundle);

        startActivity(intent);
        finish();
    }

    /**
     * An unparsable feed id becomes 0, but the video page still opens with the given video info
     * before this page finishes.
     */
    @Override
    public void longFeedDetailAlbumFeedItemViewItemClick(String feedId, VideoInfoBean videoInfoBean, int index) {
        if (videoInfoBean != null && StringUtils.isNotEmpty(feedId)) {
            Bundle bundle = new Bundle();
            FeedModel feedModel = new FeedModel();
            long parsedFeedId = 0L;
            try {
                parsedFeedId = Long.parseLong(feedId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            feedModel.setFeedid(parsedFeedId);
            feedModel.setVideoInfo(videoInfoBean);
            bundle.putString("ACTION", "ACTION_PLAY");
            bundle.putSerializable("FEED_CONTENT", feedModel);
            bundle.putInt("ORIGIN_FROM", 1);
            VideoComponentUtils.openVideoDetail(this, bundle);
            finish();
        }
    }

    @Override
    public void longFeedDetailAlbumFollowClick(@NonNull FeedAlbumBean albumBean) {

    }

    @Override
    public void longFeedDetailHeaderViewAlbumClick() {
        if (feedModel != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ALBUM_ID", feedModel.albumId);

            Router.navigate(this, "album_detail", bundle);
        }
    }

    @Override
    public void onVipBuyClick() {
        super.onVipBuyClick();
        sendPlayerPingback("player", "3400202", "buy_fun");
    }

    /**
     * Only result code 10001 with data is handled. A missing feed id or empty content is ignored,
     * and any other result is left to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10001 && data != null) {
            String feedId = data.getStringExtra("key_comment_feed_id");
            String comment = data.getStringExtra("key_comment_content");
            String location = data.getStringExtra("key_comment_location");
            String atInfos = data.getStringExtra("key_at_infos");
            if (TextUtils.isEmpty(feedId) || TextUtils.isEmpty(comment)) {
                return;
            }
            Set<AtInfo> atInfoSet = new HashSet<>();
            // Each "key_at_infos" array entry is parsed into an AtInfo. An entry that fails is
            // logged and skipped, so one bad entry does not drop the comment.
            JSONArray jsonArray = JsonUtils.parseArray(atInfos);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        String atInfoStr = jsonArray.getJSONObject(i).toString();
                        atInfoSet.add(JsonUtils.fromJson(atInfoStr, AtInfo.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            CommentDetailModel.ContentListBean contentListBean = buildLocalComment(feedId, comment, atInfoSet, location);
            sendCommentSuccess(contentListBean);
        }
    }

    /**
     * Builds the comment shown locally before the server list is refreshed. It is stamped with the
     * current user, a zero like state and count, and the current time.
     */
    private CommentDetailModel.ContentListBean buildLocalComment(String id, String comment, Set<AtInfo> set, String location) {
        CommentDetailModel.ContentListBean contentListBean = new CommentDetailModel.ContentListBean();
        contentListBean.setId(id);
        contentListBean.setContent(comment);
        contentListBean.setLocation(location);
        if (set != null && set.size() > 0) {
            contentListBean.setAtInfos(new ArrayList<>(set));
        }
        if (commentPresenter != null) {
            contentListBean.setUserInfo(commentPresenter.getUserInfo());
            contentListBean.setUid(commentPresenter.getUserId());
        }
        if (replyComment != null && replyComment.getUserInfo() != null) {
            //回复评论的时候会有数据
            contentListBean.setToUserInfo(replyComment.getUserInfo());
            // A reply points its entity id at the replied comment and carries that user as the
            // target.
            contentListBean.setEntityId(replyComment.getId());
        } else {
            // A top-level comment uses the feed id as its entity id.
            contentListBean.setEntityId(currentFeedId);//一楼
        }
        // An unparsable currentFeedId leaves the bean's feed id unset instead of failing the
        // insert.
        try {
            contentListBean.setFeedId(Long.parseLong(currentFeedId));
        } catch (Exception e) {

        }
        contentListBean.setIsLike(0);
        contentListBean.setCtime(System.currentTimeMillis());
        contentListBean.setLikes(0L);
        return contentListBean;
    }

    /**
     * The player may handle back first, for example to leave full screen; otherwise the page
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (playerController != null && playerController.handleBackPressed()) {
            return;
        }
        finish();
    }

    @Override
    public void onCommentAtClick(String uid) {
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.show(AppConstants.APP_CONTEXT, "用户不存在");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            Router.navigate(this, "personal_center", bundle);
        }
    }

    /**
     * Remembers the tapped comment as the reply target, opens the input with a "回复<nickname>:"
     * hint, and scrolls that row to the top when the adapter can find it.
     */
    @Override
    public void onCommentEmptyClick(CommentDetailModel.ContentListBean contentListBean, String region, boolean isHotArea) {
        replyComment = contentListBean;
        if (replyComment != null) {
            sendCommentClick("text", replyComment.getId());
            if (replyComment.getUserInfo() != null) {
                openCommentInput("回复" + replyComment.getUserInfo().getNickName() + ":", replyComment.getId(), replyComment.getUserInfo().getUid());
            }
            if (layoutManager != null && adapter != null) {
                int replyIndex = adapter.getPosition(replyComment);
                if (replyIndex >= 0) {
                    layoutManager.scrollToPositionWithOffset(replyIndex, 0);
                }
            }
        }
    }

    private void sendCommentClick(String action, String commentId) {
        PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
        builder.setRpage(getOriginRpage());
        builder.setBlock("commend_list");
        builder.setRseat(action);
        builder.setItemId(commentId);
        builder.sendBehavior("20");
    }

    /**
     * "hdvf0110" is used for the hot comment area and "hdvf0109" otherwise; the same split appears
     * in showDeleteCommentConfirmDialog.
     */
    @Override
    public void onCommentEmptyLongClick(CommentDetailModel.ContentListBean contentlistBean, String position, boolean isHotCommentArea) {
        String controlRegion = "hdvf0109";

        if (isHotCommentArea) {
            controlRegion = "hdvf0110";
        }
        commentPresenter.sendBehaviorPingback("video_detail",
                controlRegion,
                "comment_deal", "");
        showCommentMoreDialog(position, contentlistBean, contentlistBean.getId(), isHotCommentArea);
    }

    /**
     * The pingback records the action before the login and prohibition checks, so it is sent even
     * when the like is not performed.
     */
    @Override
    public void onCommentLikeClick(CommentDetailModel.ContentListBean contentlistBean, boolean isHotComment) {
        if (contentlistBean == null) {
            return;
        }
        sendCommentClick(contentlistBean.getIsLike() == 1 ? "unlike" : "like", contentlistBean.getId());
        if (!commentPresenter.isLogin()) {
            commentPresenter.toLogin();
            return;
        }

        if (UserInfoModule.isProhibited()) {
            ToastUtils.showRes(this, R.string.prohibit_status_like_comment);
            return;
        }

        likeComment(contentlistBean);
        return;
    }

    @Override
    public void onCommentReplyContainerClick(CommentDetailModel.ContentListBean contentListBean, boolean isHotArea) {
        sendCommentClick("reply", contentListBean.getId());
        commentPresenter.openCommentDetail(contentListBean, currentFeedId);
    }

    @Override
    public void onCommentUserClick(CommentDetailModel.ContentListBean contentlistBean, String position, boolean isHotCommentArea, boolean isFakeComment) {
        commentPresenter.openUserPage(position);
        sendCommentClick("profile", contentlistBean.getId());
    }

    /**
     * Only portrait shows the list, comment container and load-more view; every other orientation
     * hides all three.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.VISIBLE);
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            commentContainer.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Order: initData reads the feed, the provider factory, page helper and presenter are created,
     * views are built, the skeleton is shown, and getFeedData starts the loading chain. The null
     * checks keep any existing instances.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_half_video);
        // Swipe-back is turned off for this page.
        getSwipeBackLayout().setEnableGesture(false);
        VideoComponentUtils.initWindow(this, false);

        initData();

        if (videoProviderFactory == null) {
            videoProviderFactory = VideoProviderFactory.create(this);
        }

        if (videoPageHelper == null) {
            videoPageHelper = new VideoPageHelper(this);
            videoPageHelper.onInit(null);
        }

        if (commentPresenter == null) {
            commentPresenter = new FlatCommVideoCommentPresenter(this, true, this);
        }

        initView();
        initSkeletonView();
        // The loading view is hidden so that only the skeleton shows during the first fetch.
        loadingView.hide();
        showSkeletonView();
        sendPagePingBack();
        getFeedData();
    }

    /**
     * Binds a skeleton screen over skeletonParent using the layout skeleton_video_feed_detail and
     * the shimmer setting from SkeletonConfig. showSkeletonView and hideSkeletonView toggle it
     * together with skeletonLoadingContainer.
     */
    private void initSkeletonView() {
        skeletonParent = findViewById(R.id.skeleton_parent);
        skeletonLoadingContainer = findViewById(R.id.skeleton_loading_container);
        skeletonLoadingContainer.setOnClickListener(this);
        ViewSkeletonScreen.Builder builder = Skeleton.bind(skeletonParent);
        builder.d(R.layout.skeleton_video_feed_detail);
        builder.a(SkeletonConfig.isShimmerEnabled());
        builder.a(30);
        builder.b(R.color.white);
        builder.c(1200);
        skeletonScreen = builder.a();
    }

    /**
     * Releases the video provider, destroys the presenter and nulls it, then clears PageCache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoProviderFactory.getProvider() != null) {
            videoProviderFactory.getProvider().onRelease();
            videoProviderFactory.getProvider().onDestroy();
        }
        if (commentPresenter != null) {
            commentPresenter.destroy();
            commentPresenter = null;
        }
        PageCache.clear();
    }

    @Override
    public void onDisLikeCommentFailed(CommentDetailModel.ContentListBean contentlistBean, Throwable throwable) {
        handleError(contentlistBean, throwable);
    }

    /**
     * For "B00004", the server's state is taken: the count comes from the extra JSON "total" (1 if
     * absent), the liked flag is set to isLike, and event 22 or 23 is broadcast. For "E00032", the
     * optimistic toggle from likeAction is flipped back.
     */
    @Override
    public void onDoLikeFeedFailed(boolean isLike, ApiException exception) {
        if (feedModel == null) {
            return;
        }
        if ("B00004".equals(exception.getErrorCode())) {
            int count = JsonUtils.optInt(exception.getExtraJsonData(), "total", 1);
            if (isLike) {
                EventBus.getDefault().post(new AcgEvent(22, new FeedLikeEvent("" + feedModel.feedId, count)));
            } else {
                EventBus.getDefault().post(new AcgEvent(23, new FeedLikeEvent("" + feedModel.feedId, count)));
            }
            feedModel.setLiked(isLike);
            feedModel.setLikeCount(count);
            updateInputDetailView();
        } else if (exception.getErrorCode().equals("E00032")) {
            if (feedModel != null) {
                feedModel.setLiked(!feedModel.isLiked());
                // Flipping back moves the count one step the other way; for example, 11 liked
                // becomes 10 unliked.
                feedModel.setLikeCount(feedModel.getLikeCount() + (feedModel.isLiked() ? 1 : -1));
                updateInputDetailView();
            }
        }
    }

    @Override
    public void onEmptyLongClick() {
        showShareDialog();
    }

    /**
     * Needs a user with a positive uid and a login. The model is marked FOLLOWING at once, and
     * onFollowSuccess or onFollowFailed settles it.
     */
    @Override
    public void onFollowClick() {
        sendClickPingback("follow");
        if (feedModel != null && feedModel.getUser() != null && feedModel.getUser().getUid() > 0) {
            if (!commentPresenter.isLogin()) {
                commentPresenter.toLogin();
            } else {
                commentPresenter.follow("" + feedModel.getUser().getUid());
                if (feedModel != null) {
                    feedModel.setFollowState(FollowState.FOLLOWING);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onFollowFailed(String uid, Throwable throwable) {
        ToastUtils.showRes(this, R.string.community_feed_follow_failed);
        if (feedModel != null) {
            feedModel.setFollowed(false);
            feedModel.setFollowState(FollowState.UNFOLLOWED);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFollowSuccess(String uid) {
        // Event type 20 is also handled in onMessageEvent, so this page and other listeners mark
        // the user as followed.
        EventBus.getDefault().post(new AcgEvent(20, new FollowEvent(uid)));
        ToastUtils.showRes(this, R.string.community_feed_follow_success);
        if (feedModel != null) {
            feedModel.setFollowed(true);
            feedModel.setFollowState(FollowState.FOLLOWED);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the input with the feed as target, then clears replyComment so the comment that comes
     * back is built as top-level.
     */
    @Override
    public void onInputContentClick() {
        if (feedModel != null) {
            openCommentInput(null, "" + feedModel.getFeedid(), feedModel.uid);
        }
        replyComment = null;
        sendClickPingback("publish");
    }

    @Override
    public void onLikeCommentFailed(CommentDetailModel.ContentListBean contentlistBean, Throwable throwable) {
        handleError(contentlistBean, throwable);
    }

    /**
     * Matches broadcasts against the current feed or album. Type 2 and 3 events remove the album
     * data, 38 reopens this page, 28 and 29 update or delete a comment, 15 shows the empty state,
     * 20 and 21 set the follow state, and 22 and 23 set the like state.
     */
    @Override
    public void onMessageEvent(AcgEvent event) {
        switch (event.type) {
            // Removes the album block only when the deleted album id equals the feed's album id.
            case 2: {
                AlbumDeleteEvent albumEvent = (AlbumDeleteEvent) event.data;
                if (albumEvent == null || feedModel == null || TextUtils.isEmpty(albumEvent.getAlbumId()) || !TextUtils.equals(albumEvent.getAlbumId(), feedModel.albumId)) {
                    return;
                }
                removeAlbumData();
                break;
            }
            // Removes the album block only when both the album id and the feed id match the
            // current feed.
            case 3: {
                AlbumFeedRemoveEvent removeEvent = (AlbumFeedRemoveEvent) event.data;
                if (removeEvent == null || feedModel == null || TextUtils.isEmpty(removeEvent.getAlbumId())) {
                    return;
                }
                if (TextUtils.equals(removeEvent.getAlbumId(), feedModel.albumId) && feedModel.getFeedid() == removeEvent.getFeedId()) {
                    removeAlbumData();
                }
                break;
            }
            // When the event id equals the current feed and the feed has video info, this page
            // finishes and starts a new instance with the same feed and its video id.
            case 38: {
                Object data = event.data;
                if (data instanceof ContentIdEvent) {
                    ContentIdEvent idEvent = (ContentIdEvent) data;
                    if (!TextUtils.isEmpty(idEvent.getId()) && feedModel != null && idEvent.getId().equals("" + feedModel.feedId)) {
                        if (feedModel.getVideoInfo() != null) {
                            finish();
                            Intent intent = new Intent(this, CommunityHalfVideoActivity.class);
                            intent.putExtra("FEED_CONTENT", feedModel);
                            intent.putExtra("QIPU_ID", feedModel.getVideoInfo().getVideoId());
                            startActivity(intent);
                        }
                    }
                }
                break;
            }
            case 28: {
                CommentLikeEvent data = (CommentLikeEvent) event.data;
                updateCommentLikeState(data.getCommentId(), data.isLiked() ? 1 : 0, data.getLikeCount());
                break;
            }
            case 29: {
                ContentIdEvent data = (ContentIdEvent) event.data;
                deleteCommentById(data.getId());
                break;
            }
            // Compares with currentFeedId, which deleteFeedSuccess also posts, so this page shows
            // the empty state on a deletion made elsewhere.
            case 15: {
                FeedDeleteEvent data = (FeedDeleteEvent) event.data;
                if (data != null && !TextUtils.isEmpty(data.getId()) && data.getId().equals(currentFeedId)) {
                    showGetFeedEmpty();
                }
                break;
            }
            case 20: {
                FollowEvent data = (FollowEvent) event.data;
                if (data == null || TextUtils.isEmpty(data.getUid())) {
                    return;
                }
                if (feedModel != null && !TextUtils.isEmpty(feedModel.getUid())
                        && feedModel.getUid().equals(data.getUid())) {
                    feedModel.setFollowed(true);
                    feedModel.setFollowState(FollowState.FOLLOWED);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 21: {
                FollowEvent data = (FollowEvent) event.data;
                if (data == null || TextUtils.isEmpty(data.getUid())) {
                    return;
                }
                if (feedModel != null && !TextUtils.isEmpty(feedModel.getUid())
                        && feedModel.getUid().equals(data.getUid())) {
                    feedModel.setFollowed(false);
                    feedModel.setFollowState(FollowState.UNFOLLOWED);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            // Applied only while the feed is not yet liked, so a repeated event does not change
            // the count again.
            case 22: {
                FeedLikeEvent data = (FeedLikeEvent) event.data;
                if (data != null && feedModel != null && !TextUtils.isEmpty(data.getFeedId())
                        && data.getFeedId().equals(currentFeedId)) {
                    if (!feedModel.isLiked()) {
                        feedModel.setLiked(true);
                        feedModel.setLikeCount(data.getLikeCount());
                        updateInputDetailView();
                    }
                }
                break;
            }
            // Applied only while the feed is liked, so the unlike is applied once.
            case 23: {
                FeedLikeEvent data = (FeedLikeEvent) event.data;
                if (data != null && feedModel != null && !TextUtils.isEmpty(data.getFeedId())
                        && data.getFeedId().equals(currentFeedId)) {
                    if (feedModel.isLiked()) {
                        feedModel.setLiked(false);
                        feedModel.setLikeCount(data.getLikeCount());
                        updateInputDetailView();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void sendPlayerPingback(String page, String stage, String ext) {
        if (playerController != null) {
            playerController.sendPingback(page, stage, ext);
        }
    }

    @Override
    public void deleteCacheFeed() {

    }

    /**
     * Sends the foreground time since onResume as whole seconds and as milliseconds. For example,
     * 65,432 ms gives a stay time of 65. Then it saves history.
     */
    @Override
    protected void onPause() {
        super.onPause();
        long playedTime = System.currentTimeMillis() - resumeTime;
        if (commentPresenter != null) {
            commentPresenter.sendStayTimePingback("video_detail", playedTime / 1000L);
            commentPresenter.sendDurationPingback("video_detail", playedTime, currentFeedId);
        }
        saveHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onUserClick() {
        sendClickPingback("profile");
        if (feedModel != null && feedModel.getUser() != null) {
            if (!TextUtils.isEmpty("" + feedModel.getUser().getUid())) {
                commentPresenter.openUserPage("" + feedModel.getUser().getUid());
            }
        }
    }

    @Override
    public void outLinkClick() {
        commentPresenter.sendBehaviorPingback("video_detail", "hd0205", "view_ori", "");
    }

    @Override
    public void onEmptyClick() {

    }

    /**
     * When iconState is 1, the first comment page is requested. Feeds are added only when
     * non-empty. If the current feed is among the last three album entries, the next album page is
     * requested. For example, with 10 feeds, index 7 meets 10 - 3 <= 7.
     */
    @Override
    public void showAlbumFeeds(int iconState, AlbumFeedModel albumFeedModel) {
        if (iconState == 1) {
            requestComment(true);
        }
        if (albumFeedModel != null && albumFeedModel.getFeeds() != null && albumFeedModel.getFeeds().size() > 0) {
            if (adapter != null) {
                adapter.addAlbum(albumFeedModel);
            }
        }

        if (albumFeedModel == null || albumFeedModel.getFeeds() == null) {
            return;
        }

        for (int i = 0; i < albumFeedModel.getFeeds().size(); i++) {
            FeedModel feedModel = (FeedModel) albumFeedModel.getFeeds().get(i);
            if (feedModel != null && TextUtils.equals("" + feedModel.getFeedid(), currentFeedId)
                    && albumFeedModel.getFeeds().size() - 3 <= i) {
                requestAlbumFeeds();
                return;
            }
        }

    }

    /**
     * Blanks the album fields on the model, so a later requestAlbumFeeds goes straight to
     * comments.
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
     * With no album, this skips straight to refreshing comments, so the loading chain continues
     * either way.
     */
    void requestAlbumFeeds() {
        if (!TextUtils.isEmpty(feedModel.albumId)) {
            if (commentPresenter != null) {
                commentPresenter.requestAlbumFeeds(feedModel.albumId);
            }
        } else {
            requestComment(true);
        }
    }

    void requestComment(boolean isRefresh) {
        if (commentPresenter != null) {
            commentPresenter.requestComments(currentFeedId, isRefresh);
        }
    }

    /**
     * Works only once comments are loaded. It jumps to the comment title when the list is at the
     * top, and to position 0 otherwise. For example, a first visible row of 0 with the title at 4
     * scrolls to 4; a first visible row of 6 scrolls back to 0.
     */
    void scrollToAllComment() {
        if (commentDetail != null && commentDetail.getContentList() != null && commentDetail.getContentList().size() > 0) {
            int firstShowView = layoutManager.findFirstVisibleItemPosition();
            int commentStartIndex = adapter.getFirstCommentTitleFrontItemCount();
            boolean isAfterAllComment = commentStartIndex > 0 && firstShowView >= commentStartIndex;
            if (commentInputView != null) {
                commentInputView.showCommentEntry(!isAfterAllComment);
            }
            int scrollToIndex = firstShowView != 0 ? 0 : commentStartIndex;
            layoutManager.scrollToPositionWithOffset(scrollToIndex, 0);
        }
    }

    /**
     * Only the second argument is stored and used. The first page clears the old rows and adds a
     * header before appending. An empty page adds the empty placeholder instead, whatever the page
     * number.
     */
    @Override
    public void showComments(CommentDetailModel commentDetailsBean, CommentDetailModel commentDetailModel) {
        commentDetail = commentDetailModel;
        if (adapter != null) {
            if (commentDetail != null && commentDetail.getContentList() != null && commentDetail.getContentList().size() > 0) {
                if (commentPresenter.commentPage == 1) {
                    removeAllCommentDatas();
                    adapter.addHeaderData(new LongFeedDetailCommentHeaderBean(commentDetail.isHot(), commentDetail.getTotal()));
                }
                adapter.addContentList(commentDetail.getContentList());
            } else {
                adapter.addEmpty();
            }

            // The requested jump to comments happens once, on the first comment result.
            if (scrollToComment) {
                scrollToComment = false;
                scrollToAllComment();
            }

        }
        // A null result reports load-more as not ended.
        if (commentDetail != null) {
            loadMoreView.showLoadComplete(commentDetail.isIsEnd());
        } else {
            loadMoreView.showLoadComplete(false);
        }
    }

    @Override
    public void tagClick(FeedTagBean tagBean) {
        commentPresenter.sendBehaviorPingback("video_detail", "hdvf0106", "feeddetail_tag", "");
        if (tagBean != null && !TextUtils.isEmpty(tagBean.getTagId())) {
            commentPresenter.openTag(tagBean.getTagId(), tagBean.getTagType());
        }
    }

    @Override
    public void topicClick(TopicBean topicBean) {
        commentPresenter.sendBehaviorPingback("video_detail", "hdvf0105", "feeddetail_topic", "");
        if (topicBean != null) {
            commentPresenter.openTopic(topicBean.topicId);
        }
    }

    @Override
    public void onClick(View v) {
    }

    void deleteCommentById(String id) {
        if (adapter == null) {
            return;
        }
        adapter.deleteComment(id);
    }

    private void updateCommentLikeState(String id, int isLike, long likes) {
        if (adapter == null || TextUtils.isEmpty(id)) {
            return;
        }
        adapter.updateCommentLikeState(id, isLike, likes);
    }

    void updateCommentLikeState(CommentDetailModel.ContentListBean contentListBean) {
        if (adapter != null && contentListBean != null) {
            adapter.updateCommentLikeState(contentListBean);
        }
    }

    void updateFeedCommentTotal(int total) {
        if (feedModel != null) {
            feedModel.setCommentCount(total);
            updateInputDetailView();
        }
    }

    /**
     * videoDetail is replaced even by null, but the views are refreshed only for a non-null
     * result.
     */
    @Override
    public void queryVideoDetailSuccess(VideoDetailBean result) {
        videoDetail = result;
        if (result == null) {
            return;
        }
        refreshAllViews();
        updateVideoInfo();
        notifyVideoInfo(8 * 4096L, null);
    }

    @Override
    public void onQueryVideoDetailFailed(Throwable throwable) {

    }

    /**
     * Stores the fetched feed, rebuilds the list head, hides the loading states and starts the
     * rest of the chain. The rows are the feed, then its associated work if present, then a circle
     * row if the feed has a circle name.
     */
    @Override
    public void showFeed(FeedModel feedModel) {
        this.feedModel = feedModel;
        if (feedModel == null) {
            return;
        }
        if (playerController != null) {
            ((CommunityVideoController) playerController).setFeedModel(feedModel);
        }

        commentInputView.setData(this.feedModel);
        List<Object> data = new ArrayList<>();
        data.add(this.feedModel);
        FeedRelationInfoBean associateWork = this.feedModel.associateWork;
        if (associateWork != null) {
            data.add(associateWork);
        }
        if (!TextUtils.isEmpty(this.feedModel.circleName)) {
            CircleVo vo = new CircleVo(this.feedModel.circleId, this.feedModel.circleName, this.feedModel.circlePic, this.feedModel.circleFollowCount, this.feedModel.circleOnlineFeedCount);
            List<TopicOrTagDataBean> beans = new ArrayList<>();
            beans.add(new TopicOrTagDataBean(vo));
            data.add(new LongFeedTopicTagItemBean(beans));
        }
        adapter.changeData(data);

        loadingView.hide();
        hideSkeletonView();
        autoReply = (this.feedModel.getCommentCount() == 0 && scrollToComment);
        if (autoReply) {
            // Posted to the main thread handler so the input opens after this callback finishes.
            MainThreadHandler.getInstance().post(() -> autoReplyFeedAuthor());
        }
        // After the title is passed to the player, album feeds (which lead to comments), related
        // feeds and recommendations are requested.
        notifyVideoInfo(4L, feedModel == null ? null : feedModel.getTitle());
        requestAlbumFeeds();
        requestFeedDetail();
        refreshFeedComments();
    }

    /**
     * Shows the loading view's type 3 state after removing the skeleton; it is also reached
     * through the type 15 deletion event.
     */
    @Override
    public void showGetFeedEmpty() {
        hideSkeletonView();
        loadingView.setLoadType(3);
    }

    @Override
    public void showGetFeedError() {
        hideSkeletonView();
        loadingView.setLoadType(2);
    }

    private void hideSkeletonView() {
        skeletonLoadingContainer.setVisibility(View.GONE);
        skeletonScreen.hide();
    }

    /**
     * Builds an action dialog with copy, plus delete for the user's own comments or report for
     * anyone else's. Reporting needs a login.
     */
    void showCommentMoreDialog(String region, CommentDetailModel.ContentListBean contentListBean, String commentId, boolean isHotArea) {
        if (contentListBean == null) {
            return;
        }
        AcgCommonDialog actionDialog = AcgCommonDialog.create(this);
        actionDialog.setTitle(region);
        actionDialog.addItem("复制", clickedDialog -> {
            clickedDialog.dismiss();
            sendCommentClick("copy", contentListBean.getId());
            ClipboardUtil.copy(contentListBean.getContent());
            ToastUtils.show(clickedDialog.getContext(), "复制成功");
        });

        if (isOurSelfComment(contentListBean.getUid())) {
            actionDialog.addItemRes(R.string.acg_common_dialog_delete, clickedDialog -> {
                clickedDialog.dismiss();
                showDeleteCommentConfirmDialog(commentId, isHotArea);
                sendCommentClick("delete", contentListBean.getId());
            });
        } else {
            actionDialog.addItemRes(R.string.acg_common_dialog_report, clickedDialog -> {
                clickedDialog.dismiss();
                sendCommentClick("report", contentListBean.getId());
                if (commentPresenter.isLogin()) {
                    ComicCommentReportActivity.start(this, commentId, true);
                } else {
                    commentPresenter.toLogin();
                }
            });
        }
        actionDialog.showDialog();
    }

    /**
     * Sends the delete pingback, then needs a login. The confirm dialog's delete button calls the
     * presenter with this page as callback, which leads to deleteCommentSuccess or
     * deleteCommentFail.
     */
    void showDeleteCommentConfirmDialog(String commentId, boolean isHotArea) {
        String controlRegion = "hdvf0109";
        if (isHotArea) {
            controlRegion = "hdvf0110";
        }
        commentPresenter.sendBehaviorPingback("video_detail",
                controlRegion,
                "comment_del", "");
        if (!commentPresenter.isLogin()) {
            commentPresenter.toLogin();
        } else {
            CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
            confirmDialog.setMessage(R.string.confirm_delete_tip);
            confirmDialog.setPositiveButton(R.string.delete, view -> {
                confirmDialog.dismiss();
                commentPresenter.deleteComment(commentId, this);
            });
            confirmDialog.setNegativeButton(R.string.cancel, v -> confirmDialog.dismiss());
        }
    }

    /**
     * With a login, it builds a confirm dialog whose delete button shows the loading dialog and
     * deletes currentFeedId; deleteFeedSuccess or deleteFeedFail dismisses the loading dialog
     * again.
     */
    public void showDeleteFeedConfirmDialog() {
        if (commentPresenter == null) {
            return;
        }
        if (!commentPresenter.isLogin()) {
            commentPresenter.toLogin();
        } else {
            CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
            confirmDialog.setMessage(R.string.confirm_delete_tip);
            confirmDialog.setPositiveButton(R.string.delete, view -> {
                confirmDialog.dismiss();
                showLoadingDialog();
                commentPresenter.deleteFeed(currentFeedId, this);
            });
            confirmDialog.setNegativeButton(R.string.cancel, v -> confirmDialog.dismiss());
        }
    }

    /**
     * Reuses one LoadingDialog instance for the life of the activity.
     */
    void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void showCommentActions(CommentDetailModel.ContentListBean contentListbean, String lzUid, boolean isAuthor, boolean isInHotCommentArea, boolean isFakeComment) {
        CommentActionHelper.showActions(this, contentListbean, lzUid, isAuthor, isInHotCommentArea, isFakeComment);
    }

    @Override
    public void onEpisodeSelected(EpisodeModel episodeModel) {

    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public boolean isLongVideo() {
        return feedModel != null && feedModel.getVideoInfo() != null && feedModel.getVideoInfo().getPlayMode() == 2;
    }

    /**
     * Maps known error codes to a type, then to a toast. "E00032" shows nothing, "B00005" shows
     * the server message or a fixed text, and "K00002" and "K00003" share one message. Any other
     * code, or a non-API error, shows the generic send failure.
     */
    @Override
    public void sendCommentError(Throwable throwable, CommentDetailModel.ContentListBean contentListBean) {
        hideLoadingDialog();
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            if (!TextUtils.isEmpty(apiException.getErrorCode())) {
                String errorCode = "" + apiException.getErrorCode();
                int errorType = -1;
                switch (errorCode) {
                    case "E00032":
                        errorType = 0;
                        break;
                    case "B00005":
                        errorType = 1;
                        break;
                    case "K00002":
                        errorType = 2;
                        break;
                    case "K00003":
                        errorType = 3;
                        break;
                }

                switch (errorType) {
                    case 0:

                        break;
                    case 1:
                        if (TextUtils.isEmpty(apiException.getMessage())) {
                            ToastUtils.show(this, "内容违规，发布失败");
                        } else {
                            ToastUtils.show(this, apiException.getMessage());
                        }
                        break;
                    case 2:
                    case 3:
                        ToastUtils.show(this, getResources().getString(R.string.risk_status_failed));
                        break;
                    default:
                        ToastUtils.showRes(this, R.string.send_flat_comment_failed);
                        break;
                }
            } else {
                ToastUtils.showRes(this, R.string.send_flat_comment_failed);
            }
        } else {
            ToastUtils.showRes(this, R.string.send_flat_comment_failed);
        }
    }

    /**
     * Also reached from onActivityResult with the locally built comment, so the local insert
     * happens without a server response.
     */
    @Override
    public void sendCommentSuccess(CommentDetailModel.ContentListBean contentListBean) {
        hideLoadingDialog();
        fakeWriteComment(contentListBean);
        commentInputView.resetInput();
    }

    /**
     * Only when fake write is enabled: bumps the total by one, updates the input bar count and
     * inserts locally. An empty reply id means a top-level comment. The total is bumped only when
     * commentDetail has been loaded.
     */
    private void fakeWriteComment(CommentDetailModel.ContentListBean commentListBean) {
        if (commentListBean == null) {
            return;
        }
        if (isFakeWriteEnable()) {
            if (commentDetail != null) {
                commentDetail.setTotal(commentDetail.getTotal() + 1);
                updateFeedCommentTotal(commentDetail.getTotal());
            }
            adapter.fakeWrite(commentListBean, replyComment == null ? "" : replyComment.getId());
        }
    }

    @Override
    public void onEpisodeListReady(List<EpisodeModel> episodeList, PlayRateConst rateConst) {

    }

    @Override
    public void onPlayRateItemClick(boolean isLocal, PlayerRate rate) {
    }

    @Override
    public void onFavoriteStateChanged(String id, boolean state) {
    }

    @Override
    public void onEpisodeItemClick(View view, EpisodeModel episode) {
        playEpisode(episode);
    }

    @Override
    public void onTrySeeModeEnd() {
    }

    @Override
    public void onVipBuyClickFromPlayer() {
        super.onVipBuyClickFromPlayer();
        sendPlayerPingback("player", "3400202", "buy_fun");
    }

    /**
     * Broadcasts event type 9 with the delete status bean, then asks the publish component to drop
     * any cached copy of the feed.
     */
    void sendDeleteMsg(PrePublishBean prePublishBean) {
        EventBus.getDefault().post(new AcgEvent(9, new PublishStatusEvent(3, prePublishBean)));

        March.create("FeedPublishComponent", this, "ACTION_DELETE_CACHE_FEED")
                .extra("FEED_ID", prePublishBean.feedId)
                .extra("FEED_STATU", prePublishBean.getFeedStatus())
                .build()
                .execute();
    }

    @Override
    public void onSendCommentAuthenticationRequired(SendCommentlModel model, String lzUid, String isAuthor, String feedId, String commentId, CommentDetailModel.ContentListBean parent) {

    }

    /**
     * Loads another feed in place. It ignores an empty video id, clears the comment draft and the
     * scroll request, plays the new video, lays out the player for it, and resets the presenter
     * before fetching the feed.
     */
    private void switchFeed(FeedModel feed, String videoId) {
        if (TextUtils.isEmpty(videoId)) return;

        feedModel = feed;
        playingVideoId = videoId;

        commentDraft = "";
        this.scrollToComment = false;

        if (playerController != null) {

            playerController.playVideo(videoId);
        }
        updatePlayerLayout();
        showSkeletonView();
        if (commentPresenter != null) {
            // The presenter is reset before getFeedData so the new feed's comments start again
            // from the first page.
            commentPresenter.reset();
        }
        getFeedData();
    }

    /**
     * Click pingback in the "video_detail" block, tagged with currentFeedId.
     */
    private void sendClickPingback(String actionEnum) {

        PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRpage(getOriginRpage());
        builder.setBlock("video_detail");
        builder.setRseat(actionEnum);
        builder.setItemId(currentFeedId);
        builder.sendBehavior("20");
    }

    /**
     * Sent once from onCreate; it reads feedModel.uid directly.
     */
    @Override
    public void sendPagePingBack() {
        PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
        builder.setRpage(getOriginRpage());
        builder.setBlock("video_detail");
        builder.setRseat("0");
        builder.setItemId(currentFeedId);
        builder.addParam("upid", feedModel.uid);
        builder.sendBehavior("36");
    }

    @Override
    public void onHideCommentReply(String commentId) {
        CommentActionHelper.hideReply(this, commentId);
    }

    @Override
    public void onHotCommentLoadMoreClick() {

    }

    @Override
    public String getOriginRpage() {
        return "video_detail";
    }

    /**
     * Finished videos give "全N集" using the last episode. A total of 0 gives "更新至第N集". Any other
     * case returns the fixed "全1集". videoDetail must already be loaded.
     */
    @Override
    public String getEpisodeCountText() {
        if (videoDetail.getIs_finished()) {
            return String.format("全%s集", videoDetail.getLast_episode());
        } else if (videoDetail.getTotal() == 0) {
            return String.format("更新至第%s集", videoDetail.getLast_episode());
        } else {
            return "全1集";
        }
    }

    @Override
    public VideoNetWorkProvider getPresenter() {
        return videoProviderFactory.getProvider();
    }

    @Override
    public void onAlbumIdChanged(String mAlbumIdChanged) {

    }

    /**
     * The input bar is shown only when BarrageSwitch allows input, matching the check in
     * openCommentInput.
     */
    private void initInputView() {
        commentInputView = findViewById(R.id.comment_detail_input_view);
        commentInputView.setCommentString("评论");
        commentInputView.setIFaceCommentDetailInputView(this);
        if (isInputEnable()) {
            commentInputView.setVisibility(View.VISIBLE);
        } else {
            commentInputView.setVisibility(View.GONE);
        }
    }

    private void showSkeletonView() {
        skeletonLoadingContainer.setVisibility(View.VISIBLE);
        skeletonScreen.show();
    }

    void updateInputDetailView() {
        if (feedModel != null) {
            commentInputView.setData(feedModel);
        }
    }

    /**
     * Keeps the given list, or a new one if null, and puts the current feed at index 0, so the
     * auto-play lookup always finds it. For example, [B, C] becomes [current, B, C].
     */
    @Override
    public void setRecommendFeeds(List<FeedModel> feeds) {
        playList = feeds;

        if (playList == null) {
            playList = new ArrayList<>();
        }
        playList.add(0, feedModel);
    }

    /**
     * Sends exposure type "21" once per feed id; the ids are cleared when recommendations are
     * requested again.
     */
    @Override
    public void onRecommendExposed(FeedModel feedModel, int pos) {
        if (feedModel != null && !exposedRecommendIds.contains(feedModel.feedId)) {
            exposedRecommendIds.add(feedModel.feedId);
            sendRecommendPingback(feedModel, pos, "21");
        }
    }

    /**
     * 推荐列表点击item事件
     */
    @Override
    public void onRecommendClick(FeedModel feedModel, int index) {
        if (feedModel == null || feedModel.getVideoInfo() == null) {
            return;
        }

        // currentFeedId is updated before switchFeed refetches the feed. The click pingback then
        // uses the clicked feed's id and index.
        currentFeedId = String.valueOf(feedModel.getFeedid());
        switchFeed(feedModel, (playingVideoId = feedModel.getVideoInfo().getVideoId()));
        sendRecommendPingback(feedModel, index, "20");
    }

    /**
     * Sends the recommendation feed id, with the position as rseat and position + 1, and the uid
     * of the feed held in this.feedModel.
     */
    private void sendRecommendPingback(FeedModel feedModel, int pos, String pbType) {
        PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRpage(getOriginRpage());
        builder.setBlock("video_recomment");
        builder.setRseat(String.valueOf(pos));
        builder.setItemId(String.valueOf(feedModel.feedId));
        builder.addParam("upid", this.feedModel.uid);
        builder.setPosition(pos + 1);
        builder.appendCommonParams();
        builder.setBehaviorType(pbType);
        if (TextUtils.equals(pbType, "21")) {
            builder.appendCommonParams();
        }
        builder.send();
    }

    /**
     * Requests related feeds when there is no playList yet. When the current feed is the last
     * entry, it asks again, which extends the auto-play chain. For example, with 5 entries and the
     * current feed at index 4, a new request is sent.
     */
    void requestFeedDetail() {

        if (playList == null || playList.size() == 0) {
            if (commentPresenter != null) {
                commentPresenter.requestRelatedFeeds("" + feedModel.feedId);
            }
            return;
        }

        // The empty-list branch above reads feedModel without this check.
        if (feedModel == null) return;

        for (int i = 0; i < playList.size(); i++) {
            FeedModel feedModel = playList.get(i);

            if (feedModel == null || feedModel.getFeedid() != this.feedModel.getFeedid()) {
                continue;
            }

            if (i == playList.size() - 1) { //当前feed为列表最后一个时重新请求
                if (commentPresenter != null) {
                    commentPresenter.requestRelatedFeeds("" + this.feedModel.feedId);
                }
            }
        }
    }

    @Override
    public void showDeleteFeedResult(boolean result) {

    }

    @Override
    public void onRelatedVideos(List<RelatedVideosBean> videos) {

    }

    @Override
    public void onVideoDetailLoaded(VideoDetailBean bean) {

    }

    void updateVideoInfo() {
    }

    @Override
    public void onEpisodePlayed(EpisodeModel episodeModel) {

    }

    /**
     * Sends the episode pingback first, then refuses to switch without a network.
     */
    private void playEpisode(EpisodeModel episode) {
        sendPlayerPingback("animationif", "3400103", "set_ani");
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils.showRes(this, R.string.network_no_work_while_change_episode);
            return;
        }
        if (playerController != null) {
            playerController.playEpisode(episode);
        }
    }

    @Override
    public void onSwitchEpisode() {

    }

    @Override
    public void onEpisodePlayFailed() {

    }

    @Override
    public void onPlayerInitialized() {

    }

}
