/*
 * Base fragment for community feed lists: it adds pull-to-refresh tips, auto-plays one inline
 * video card in the visible rows, turns follow/like/dislike results into EventBus events, toasts
 * and adapter updates, and opens the share and delete flows through mPresenter or March requests.
 * Visibility changes, checkCanPlay and moveTop all lead into getPositionAndPlay, which scans the
 * visible rows and hands the first suitable one to startPlay. A single lazily created VoicePlayer
 * is moved between row containers. stopPlay pauses it and shifts currentPosition into prePosition.
 * While isRefresh is true, checkCanPlay refuses to play; nothing in this class sets it back to
 * false.
 */
package com.iqiyi.acg.communitycomponent.community.basefeed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.FeedItemViewHolder;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListAdapter;
import com.iqiyi.acg.communitycomponent.community.basepingback.BaseFeedPingbackFragment;
import com.iqiyi.acg.communitycomponent.community.basepingback.BaseFeedPingbackPresenter;
import com.iqiyi.acg.communitycomponent.community.feedshare.FeedActionListener;
import com.iqiyi.acg.communitycomponent.community.feedshare.ShareResultHandler;
import com.iqiyi.acg.communitycomponent.community.recommend.RecommendFeedFragment;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.router.VoicePlayer;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.ptr.tips.RefreshTipsCallback;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.community.CommunityPingbackBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * T is the presenter that supplies the block, the current user id, the login state, the share page
 * and the delete requests used below.
 */
public abstract class BaseCommunityFeedFragment<T extends BaseFeedPingbackPresenter> extends BaseFeedPingbackFragment<T> {

    /**
     * Created in addTopTis during initRecycleView; the show*TipsAnim methods dereference it, so
     * they must not run before initRecycleView.
     */
    private RefreshTipsCallback mRefreshTopTips;
    /**
     * The one player view shared by all rows; startPlay detaches it from its old container and
     * re-adds it to the new one. It is null until the first play attempt and again after
     * onDestroyView.
     */
    private VoicePlayer mVideoCardView; //视频卡片
    /**
     * Volatile because it is read inside checkCanPlay while other synchronized playback methods
     * run; true means playback is blocked.
     */
    protected volatile boolean isRefresh = false;

    /**
     * Holds the row that was playing before the last stopPlay, or -1; resetPrePosition clears it
     * when the fragment becomes visible.
     */
    protected int prePosition = -1;   // 记录刚才播放的
    /**
     * Adapter position of the row currently hosting the player, or -1; getCurrentSeek compares
     * against it.
     */
    protected int currentPosition = -1; //  记录当前播放的

    @Override
    public void initRecycleView() {
        super.initRecycleView();

        // Runs after the base list setup so that feedRecycleView can accept the tips callback.
        addTopTis();
    }

    protected void initPadding(View rootView) {
        // Top padding is the dimen plus the status bar height when ScreenUtils supports it, e.g.
        // 48px + 72px gives 120px, so the list starts below the status bar.
        int paddingTop = (int) getResources().getDimension(R.dimen.community_padding_top);
        if (ScreenUtils.isSupported()) {
            paddingTop += ScreenUtils.getStatusBarHeight(getActivity());
        }
        rootView.setPadding(0, paddingTop, 0, 0);
    }

    private void addTopTis() {
        mRefreshTopTips = new RefreshTipsCallback(getContext());
        feedRecycleView.addPtrCallback(mRefreshTopTips);
        // Passing false lets the tips callback also show on completion, so the
        // showSuccess/showFailed calls below are visible.
        mRefreshTopTips.setDoNotShowInComplete(false);
    }

    protected void showFailedTipsAnim() {
        mRefreshTopTips.showFailed();
        // Stops the refresh animation with the network-error text after the tips callback switches
        // to its failed state.
        feedRecycleView.stop(getString(R.string.community_header_top_tips_net_error));
    }

    protected void showSuccessTipsAnim(int num) {
        mRefreshTopTips.showSuccess();
        // num is the count of new items: 5 formats the success text with "5"; 0 or a negative
        // count shows the no-data text instead.
        if (num > 0) {
            feedRecycleView.stop(getString(R.string.community_header_top_tips_success, num + ""));
        } else {
            feedRecycleView.stop(getString(R.string.community_header_top_tips_no_data));
        }
    }

    protected void showSuccessSimpleTipsAnim() {
        mRefreshTopTips.showSuccess();
        feedRecycleView.stop(getString(R.string.community_header_top_tips_simple));
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibileToUser) {
        super.onFragmentVisibilityChanged(isVisibileToUser);
        // Playback stops on every visibility change, including becoming visible; it only restarts
        // after the rescan below.
        stopPlay();

        if (isVisibileToUser) {
            // Forget the previously played row, then rescan the visible rows for a card to play.
            resetPrePosition();
            checkCanPlay((RecyclerView) feedRecycleView.getContentView());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Padding is applied after the base view setup, on the root view passed in.
        initPadding(view);

    }

    protected void resetPrePosition() {
        this.prePosition = -1;
    }

    /**
     * 检查播放视频
     */
    public void checkCanPlay(final RecyclerView recyclerView) {
        // Any of three conditions stops playback instead of scanning: the fragment is hidden, the
        // list is still scrolling, or a refresh is in progress.
        if (!isFragmentVisibled() || recyclerView.getScrollState() != RecyclerView
            .SCROLL_STATE_IDLE || isRefresh) {
            stopPlay();
            return;
        }
        getPositionAndPlay(recyclerView);
    }

    @Override
    public void onDestroyView() {
        // Pauses and drops the player, so the next play attempt builds a fresh one through
        // initVideoView.
        if (mVideoCardView != null) {
            mVideoCardView.pause();
            mVideoCardView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onFollowSuccess(String userId) {
        // Event 20 carries the followed user id to other listeners; the adapter then marks that
        // author's rows with TYPE_PICTEXT.
        EventBus.getDefault().post(new ValueHolder(20, new NameHolder(userId)));
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_follow_success);
        if (mFeedListAdapter != null) {
            mFeedListAdapter.followAuthor(userId, FeedTypeConstants.TYPE_PICTEXT);
        }
    }

    @Override
    public void onFollowFailed(String userId, Throwable t) {
        // On failure the author's rows go back to TYPE_NONE before the toast.
        if (mFeedListAdapter != null) {
            mFeedListAdapter.followAuthor(userId, FeedTypeConstants.TYPE_NONE);
        }
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_follow_failed);
    }

    @Override
    public void onUnFollowSuccess(String userId) {
        // Event 21 carries the unfollowed id; no toast is shown on success.
        EventBus.getDefault().post(new ValueHolder(21, new NameHolder(userId)));
        if (mFeedListAdapter != null) {
            mFeedListAdapter.followAuthor(userId, FeedTypeConstants.TYPE_NONE);
        }
    }

    @Override
    public void onUnFollowFailed(String userId, Throwable t) {
        // Only a toast is shown; the adapter's follow state is left as it was.
        ToastHelper.showToastRes(getActivity(), R.string.community_feed_unfollow_failed);
    }

    @Override
    public void onLikeSuccess(String blockId, long num) {
        // Event 22 carries the block id and the new like count. The router task trigger and the
        // March task request follow, and the March response is ignored.
        EventBus.getDefault().post(new ValueHolder(22, new DurationItem(blockId, num)));
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getActivity(), RecommendFeedFragment.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
        //通知任务
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(getActivity())
                .setParams(bundle)
                .build()
                .enqueue(marchResponse -> {});
    }

    @Override
    public void onLikeFailed(String blockId, Throwable t) {
        // An ApiException with code "B00004" is handled like a success. It posts event 22 with the
        // "total" value from the extra JSON, or 1 when there is none or the key is missing. Any
        // other error is dropped silently.
        if (t instanceof ApiException) {
            ApiException ex = (ApiException) t;
            if (ex.getErrorCode().equals("B00004")) {
                long num = 1;
                if (ex.getExtraJsonData() != null) {
                    num = JsonUtils.optLong(ex.getExtraJsonData(), "total", 1);
                }
                EventBus.getDefault().post(new ValueHolder(22, new DurationItem(blockId, num)));
            }
        }
    }

    @Override
    public void onDisLikeSuccess(String blockId, long num) {
        // Event 23 carries the block id and the count returned for the dislike.
        EventBus.getDefault().post(new ValueHolder(23, new DurationItem(blockId, num)));
    }

    @Override
    public void onDisLikeFailed(String blockId, Throwable t) {
        // Same handling as onLikeFailed, but it posts event 23 for code "B00004".
        if (t instanceof ApiException) {
            ApiException ex = (ApiException) t;
            if (ex.getErrorCode().equals("B00004")) {
                long num = 1;
                if (ex.getExtraJsonData() != null) {
                    num = JsonUtils.optLong(ex.getExtraJsonData(), "total", 1);
                }
                EventBus.getDefault()
                        .post(new ValueHolder(23,
                                new DurationItem(blockId, num)));
            }
        }
    }

    /**
     * 播放视频
     *
     * @param feedId
     * @param mCurrentPlayFeedModel
     */
    private synchronized void startPlay(long feedId, FeedModel mCurrentPlayFeedModel, ViewGroup videoContainer) {
        // Stored before anything else so that the voice-click callback from initVideoView reports
        // on the feed that is now playing.
        this.mCurrentPlayFeedModel = mCurrentPlayFeedModel;
        checkVideoViewInit();
        // If the video component returns no player, nothing plays and only the stored model
        // changes.
        if (mVideoCardView == null) return;

        VideoInfoBean videoInfoBean = this.mCurrentPlayFeedModel.getVideoInfo();
        View voice = mVideoCardView.getView();
        ViewParent parent = voice.getParent();
        // bindAudio is only evaluated when the view already sits in this container. A different
        // container, or a failed bind, takes the rebind path; a successful bind in the same
        // container resumes based on the player status.
        if (parent != videoContainer || !mVideoCardView.bindAudio(videoInfoBean.getVideoId(), feedId + "")) {
            mVideoCardView.pause();
            if (parent != null) {
                ((ViewGroup) parent).removeView(voice);
            }
            //居中
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
            // Adding at getChildCount places the player above the container's existing children,
            // filling it and centred.
            videoContainer.addView(voice, videoContainer.getChildCount(), layoutParams);
            mVideoCardView.setCover(videoInfoBean.getCoverPath());
            mVideoCardView.setExtraId(feedId + "");
            // The width and height passed here are the MATCH_PARENT constant, not measured pixel
            // sizes.
            mVideoCardView.updateProgress(videoInfoBean.getVideoId(), layoutParams.width, layoutParams.height);
        } else {
            // Status 7 resumes with play(), status 6 is left alone, and any other status restarts
            // from the video id with playUrl.
            int state = mVideoCardView.getStatus();
            if (state == 7) {
                mVideoCardView.play();
            } else if (state != 6) {
                mVideoCardView.playUrl(videoInfoBean.getVideoId());
            }
        }
    }

    private synchronized void checkVideoViewInit() {
        if (mVideoCardView == null) {
            // Created lazily; both callers hold the fragment lock because these methods are
            // synchronized.
            initVideoView();
        }
    }

    protected synchronized void initVideoView() {
        // The March request runs synchronously and may return null, which every caller checks.
        mVideoCardView = (VoicePlayer) March
                .newRequest("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_GET_VIDEO_CARD")
                .build()
                .executeAndGet();
        if (mVideoCardView != null) {
            // The callback reads mCurrentPlayFeedModel when the click happens. It sends rSeat
            // "voice_off" when voiceOn is true and "voice_on" otherwise, and sends nothing if no
            // feed has played yet.
            mVideoCardView.setOnVoiceClickCallback(voiceOn -> {
                if(mCurrentPlayFeedModel != null){
                    sendBabelPingback(mCurrentPlayFeedModel, new CommunityPingbackBean()
                    .setId(mCurrentPlayFeedModel.feedId)
                    .settFeed("ugc_feed_card_click")
                    .setrSeat(voiceOn ? "voice_off" : "voice_on"));
                }
            });
        }
    }

    /**
     * 停止播放
     */
    protected synchronized void stopPlay() {
        // Records the stopped row in prePosition even when it is -1, so a second stopPlay
        // overwrites prePosition with -1.
        prePosition = currentPosition;
        currentPosition = -1;
        if (mVideoCardView != null) {
            mVideoCardView.pause();
        }
    }

    private synchronized void getPositionAndPlay(RecyclerView recyclerView) {
        // Auto-play only supports a LinearLayoutManager and a non-null adapter; otherwise playback
        // stops.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager) || mFeedListAdapter == null) {
            currentPosition = -1;
            stopPlay();
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        // With no visible items both positions are -1. The method then returns without calling
        // stopPlay, so the player keeps its state.
        if (first <= -1 || last <= -1) return;
        // Rows are checked from top to bottom, and the first row that qualifies wins.
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof FeedItemViewHolder) {
                FeedModel feedModel = mFeedListAdapter.getFeedModelByPosition(i);
                //推广位不加入视频播放
                if (feedModel == null || feedModel.isTypeProduct() || feedModel.feedStatu != 0 || !(feedModel.canPlay() || feedModel.isOriginVideo())) {
                    continue;
                }
                ViewGroup videoContainer = ((FeedItemViewHolder) holder).getVideoLayout();
                // A container that is missing or not yet laid out (height 0) is skipped; this also
                // keeps the division below from dividing by zero.
                if (videoContainer == null || videoContainer.getHeight() <= 0) continue;

                // 1. item为视频类型 或者 item为视频转发类型
                // 2. 需要展示的VideoView 在特定位置显示视频
                FeedModel targetFeed = null;
                if (feedModel.canPlay()) { // item为视频类型
                    targetFeed = feedModel;
                } else if (feedModel.isOriginVideo()) { //item为转发类型  属于转发视频类型
                    // For a repost, the original feed supplies the video info. The repost's own
                    // feedId and row position are still used for the player id and
                    // currentPosition.
                    targetFeed = feedModel.getOriginFeedBean();
                }
                if (targetFeed == null) continue;
                //需要展示的VideoView 在特定位置显示视频
                int height = videoContainer.getHeight();
                int[] vicePos = new int[2];//用来存放对应位置的坐标
                int[] mainPos = new int[2];
                videoContainer.getLocationOnScreen(vicePos);
                // Both locations are screen coordinates, so their y difference is the container's
                // top offset inside the list.
                recyclerView.getLocationOnScreen(mainPos);


                // The container's bottom must lie within the screen; e.g. a top at 1500 with
                // height 600 on a 2000px screen reaches 2100 and is skipped.
                if (vicePos[1] + height <= DensityUtils.getScreenHeight(getContext())) {
                    //普通滚下播放位置
                    int normalTop = vicePos[1] - mainPos[1];
                    if (normalTop >= 0 && videoContainer.getHeight() + normalTop < recyclerView.getHeight()) {
                        currentPosition = i;
                        startPlay(feedModel.feedId, targetFeed, videoContainer);
                        return;
                    } else if ((recyclerView.getHeight() - normalTop) * 100 / height == 100) {
                        //可以完全显示控件的情况
                        currentPosition = i;
                        startPlay(feedModel.feedId, targetFeed, videoContainer);
                        return;
                    }
                }
            }
        }
        // No visible row qualified, so the player is paused.
        currentPosition = -1;
        stopPlay();
    }

    protected int getCurrentSeek(String feedId) {
        // Returns 0 when there is no adapter, the feed id is not in the list, the feed is not the
        // playing row, or there is no player.
        if (mFeedListAdapter == null) return 0;
        int position = mFeedListAdapter.getPositionByFeedId(feedId);
        if (position < 0) {
            return 0;
        }
        if (currentPosition == position && mVideoCardView != null) {
            return mVideoCardView.getSeek();
        }
        return 0;
    }

    @Override
    public void moveTop() {
        if (feedRecycleView == null || mFeedListAdapter == null || mFeedListAdapter.getItemCount() <= 0) {
            return;
        }
        // After jumping to the top and starting an auto refresh, isRefresh is set so that the
        // checkCanPlay call stops the current video.
        feedRecycleView.scrollToFirstItem(false);
        feedRecycleView.doAutoRefresh();
        //停止播放
        isRefresh = true;
        checkCanPlay((RecyclerView) feedRecycleView.getContentView());
    }

    protected void shareFeed(final FeedModel feed) {
        if(feed == null) return;
        // Product feeds and short videos have their own share paths; every other feed gets a share
        // bean whose delete action opens the confirm dialog.
        if (feed.isTypeProduct()) {
            shareProduct(feed);
        } else if (feed.isShortVideo()) {
            shareShortVideo(feed);
        } else {
            CommonShareBean shareBean = new CommonShareBean(feed, new ShareResultHandler(getActivity()),
                    new FeedActionListener(feed, BaseCommunityFeedFragment.this, mPresenter.getBlock(feed)) {
                        @Override
                        public void performDelete() {
                            showDeleteConfirmDialog(feed.feedId + "");
                        }
                    });
            boolean withExtraIcon = feed.showSharePlatforms();
            // The channel list depends on whether the feed belongs to the current user and whether
            // extra platform icons are shown.
            mPresenter.toSharePage(ShareParamsFactory.getBasicShareChannels(isOurSelfFeed(feed.uid + ""), withExtraIcon), shareBean, getActivity(), withExtraIcon);
        }
    }

    private boolean isOurSelfFeed(@NonNull String feedUid) {
        // The feed is the user's own only when the current user id is non-empty and equals the uid
        // string, e.g. uid 123 matches "123".
        return !TextUtils.isEmpty(mPresenter.getCurrentUserId()) && mPresenter.getCurrentUserId().equals(feedUid);
    }


    private void shareProduct(FeedModel feedModel) {
        if(feedModel == null ||!feedModel.isTypeProduct()) return;
        CommonShareBean shareBean;
        // Anime and comic products map the same four feed fields (fatherId, fatherTitle,
        // episodeTitle, imageUrl) onto different detail beans.
        if (feedModel.isTypeAnime()) {
            VideoDetailBean videoDetailBean = new VideoDetailBean();
            videoDetailBean.setAnimeId(String.valueOf(feedModel.fatherId));
            videoDetailBean.setTitle(feedModel.fatherTitle);
            videoDetailBean.setImage_url(feedModel.imageUrl);
            videoDetailBean.setDescription(feedModel.episodeTitle);
            shareBean = new CommonShareBean(videoDetailBean, new ShareResultHandler(getActivity()),
                    new FeedActionListener(feedModel, BaseCommunityFeedFragment.this, mPresenter.getBlock(feedModel)) {
                        @Override
                        public void performDelete() {
                            showDeleteConfirmDialog(feedModel.feedId + "");
                        }
                    });
        } else {
            ComicDetailNBean comicDetailNBean = new ComicDetailNBean();
            comicDetailNBean.comicId = String.valueOf(feedModel.fatherId);
            comicDetailNBean.title = feedModel.fatherTitle;
            comicDetailNBean.brief = feedModel.episodeTitle;
            comicDetailNBean.pic = feedModel.imageUrl;
            shareBean = new CommonShareBean(comicDetailNBean, new ShareResultHandler(getActivity()),
                    new FeedActionListener(feedModel, BaseCommunityFeedFragment.this, mPresenter.getBlock(feedModel)) {
                        @Override
                        public void performDelete() {
                            showDeleteConfirmDialog(feedModel.feedId + "");
                        }
                    });
        }
        // Product shares open the share dialog through a March request instead of
        // mPresenter.toSharePage.
        March.newRequest("ShareComponent", getContext(), "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                .build()
                .run();

    }

    private void shareShortVideo(FeedModel feedModel) {
        ShortVideoBean shortVideoBean = new ShortVideoBean();
        shortVideoBean.setUploaderName(feedModel.getUser().nickName);
        shortVideoBean.setId(feedModel.getVideoInfo().getVideoId());
        shortVideoBean.setTitle(feedModel.getTitle());
        shortVideoBean.setVideoVertical(feedModel.getVideoInfo().isVideoVertical());
        // The short-video share gets no action listener, and the presenter call below passes a
        // null channel list.
        CommonShareBean commonShareBean = new CommonShareBean(shortVideoBean, new ShareResultHandler(getActivity()), null);
        mPresenter.toSharePage(null, commonShareBean, getActivity(), feedModel.showSharePlatforms());
    }

    private void showDeleteConfirmDialog(final String feedId) {
        // A logged-out user is sent to login instead of being asked to confirm the delete.
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, v -> {
            PrePublishBean prePublishBean = new PrePublishBean();
            // If feedId is not numeric, the parse failure is swallowed and the bean keeps its
            // default feedId, while deleteMineFeed still gets the raw string.
            prePublishBean.setUploadStatus(3);
            try {
                prePublishBean.feedId = Long.parseLong(feedId);
            } catch (Exception e) {}
            mPresenter.sendDeleteMsg(prePublishBean);
            mPresenter.deleteMineFeed(feedId);
        });
    }

    /**
     * 显示删除确认弹窗
     *
     * @param act
     * @param message
     * @param clickListener
     */
    public void showConfirmDialog(Activity act, int message, View.OnClickListener clickListener) {
        CartoonDialogDefault dlg = new CartoonDialogDefault(act);
        dlg.setMessage(message);
        // The positive button dismisses the dialog before running the callback; the negative
        // button only dismisses it.
        dlg.setPositiveButton(R.string.delete, v -> {
            dlg.dismiss();
            clickListener.onClick(v);
        });
        dlg.setNegativeButton(R.string.cancel, v -> dlg.dismiss());
    }
}
