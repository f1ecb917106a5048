/*
 * Shows one short video on a detail page. The video comes from the fragment arguments, either as a
 * serialized bean or as an id fetched through ShortVideoViewModel. It is handed to a
 * ShortVideoPlayerController bound to the layout's container, and the player is sized for the
 * current orientation and for a "zoomed" mode used while the comment sheet is open. Player
 * callbacks, view-model observers and EventBus follow events all end in onControlChanged, which
 * sends a numeric control code and a payload to every registered ControlUpdater. Activity-scoped
 * view models share the auto-play flag, full-screen state, last bit rate and player container,
 * while onViewCreated fixes the setup order and visibility changes start, pause and resume
 * playback.
 */
package com.iqiyi.acg.videocomponent.shortvideo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.componentmodel.control.ControlConfig;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.skin.SkinController;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.activity.comment.VerticalVideoCommentFragment;
import com.iqiyi.acg.videocomponent.iface.ControlUpdater;
import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.commonwidget.StateLayout;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.dataloader.beans.video.HalfPlayViewModel;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.net.NetworkHelper2;

/**
 * Implements FullVideoView so the player controller can call back for video info and user actions
 * (it receives this through setBaseVideoView), and SkinApplier so a skin change re-applies the
 * container's bottom margin.
 */
public class ShortVideoDetailFragment extends AcgBaseCompatFragment implements SkinApplier, FullVideoView {
    /**
     * Set from outside through setDataProvider and may be null at any time, so every use is
     * null-checked.
     */
    private ShortVideoView dataProvider;

    /**
     * Recreated by each initPlayer call, which first destroys the previous controller; destroyed
     * again in onDestroy.
     */
    private ShortVideoPlayerController player;

    private ViewGroup playerContainer;

    private StateLayout stateLayout;
    private HalfPlayViewModel halfPlayModel;
    private ShortVideoViewModel viewModel;
    private ShortVideoActivityViewModel activityViewModel;
    /**
     * Read from the current configuration in initView and changed only in onConfigurationChanged
     * when the orientation really differs; it drives layout, isInteractive and whether a pending
     * auto-play is shown.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Latest config from the view model, kept so it can be handed to the comment sheet and sent
     * again on return to portrait.
     */
    private ControlConfig controlConfig;

    /**
     * True while the page is hidden or became visible without a bean; loadVideo then sends the
     * related pingbacks once and clears it, so a bean that arrives late still gets them.
     */
    private boolean needsRefresh = false;

    /**
     * Copy-on-write so an updater may add or remove itself while onControlChanged iterates;
     * duplicates are not filtered.
     */
    private final List<ControlUpdater> listeners = new CopyOnWriteArrayList<>();

    private VerticalVideoCommentFragment commentFragment;

    /**
     * Both are copied onto every bean in loadVideo, so they must be set before the video loads to
     * reach that bean.
     */
    public String rpage;
    public String rpageExt;

    private String videoId;

    private ShortVideoBean videoBean;

    /**
     * Fallback position that fillDefaults applies only when the bean's own local position is 0.
     */
    private int localPosition;

    /**
     * Registered in initPlayer and removed in onDestroyView.
     */
    private final PlayerDefaultListener playerListener = new PlayerDefaultListener() {

        @Override
        public void onMovieStart(String albumId) {
            // At each movie start: restore the controls unless zoomed, consume a pending
            // auto-play, then record the bit rate actually in use.
            syncPlayerStatus();
            resumePendingPlay();
            syncBitRate();
        }

        @Override
        public void onRateChange(boolean isManual, PlayerRate currentRate, PlayerRate targetRate) {
            if (activityViewModel != null && targetRate != null) {
                // The target rate is kept in the activity model's initialPosition, which the
                // playlist adapter's getFollowCount returns (-1 when there is no model).
                activityViewModel.initialPosition = targetRate.getRate();
            }
        }

        @Override
        public void onSpeedChanged(int speed) {
            if (activityViewModel != null) {
                // Kept in maxProgress, which the playlist adapter's getLikeCount returns (100 when
                // there is no model).
                activityViewModel.maxProgress = speed;
            }
        }
    };

    private void syncPlayerStatus() {
        // While zoomed, the controls stay hidden even when playback restarts.
        if (!zoomed && player != null) {
            player.showControls();
        }
    }

    private int getBottomMargin() {
        if (dataProvider == null) {
            return 0;
        }
        // With no data provider the margin is 0; otherwise the provider's getCommentCount value is
        // used as the margin in pixels.
        return dataProvider.getCommentCount();
    }

    private void applyBottomMargin() {
        if (playerContainer == null || player == null) {
            return;
        }
        // Needs the player as well as the container; a container without layout params is left
        // unchanged.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) playerContainer.getLayoutParams();
        if (lp == null) return;
        lp.bottomMargin = getBottomMargin();
        playerContainer.setLayoutParams(lp);
    }

    private void syncBitRate() {
        if (activityViewModel == null) {
            return;
        }
        if (player == null || player.getPlayerContainer() == null) {
            return;
        }
        // Controller and container may be absent before initPlayer or after teardown; the rate is
        // copied only when a current bit rate is reported.
        BitRateInfo bitRateInfo = player.getPlayerContainer().getCurrentCodeRates();
        if (bitRateInfo != null && bitRateInfo.getCurrentBitRate() != null) {
            activityViewModel.initialPosition = bitRateInfo.getCurrentBitRate().getRate();
        }
    }

    private void updatePlayerLayout() {
        if (videoBean == null) {
            return;
        }
        // Width is the screen's long side and height defaults to 16:9 of it, e.g. a long side of
        // 1920 gives 1080.
        int width = OrientationUtils.getLongSide(getActivity());
        int height = (int) (width * 9f / 16);
        int margin = 0;
        // Portrait vertical video fills the screen height with no offset; portrait horizontal
        // video keeps 16:9 and moves down by 28% of the screen height, e.g. 2400 gives a 672
        // margin; landscape uses the short side as height with no margin.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isVideoVertical()) {
                height = ScreenUtils.getScreenHeight();
            } else {
                margin = (int) (ScreenUtils.getScreenHeight() * 0.28f);
            }
        } else {
            height = OrientationUtils.getShortSide(getActivity());
        }
        setPlayerSize(width, height);
        setVideoTopMargin(margin);
        // The first-frame view gets the same offset as the video surface so the placeholder lines
        // up with the picture.
        setFirstFrameTopMargin(margin);
    }

    private void setVideoTopMargin(int margin) {

        // Any missing link in the container chain skips the change; the view is pinned to top
        // center so topMargin alone sets its vertical position.
        if (player != null && player.getPlayerContainer() != null && player.getPlayerContainer().getVideoCoreContainer() != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) player.getPlayerContainer().getVideoCoreContainer().getLayoutParams();
            if (lp == null) return;
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            lp.topMargin = margin;
            player.getPlayerContainer().getVideoCoreContainer().setLayoutParams(lp);
        }
    }

    private void initPlayer() {
        // Destroying the old controller before replacing it keeps a recreated view from leaving a
        // second player alive.
        if (player != null) {
            player.onActivityDestroy();
        }
        player = new ShortVideoPlayerController(getContext());
        player.setBaseVideoView(this);

        // The adapter reads dataProvider at call time, so a provider set after initPlayer still
        // takes effect; without one, navigation checks return false and actions do nothing.
        player.setPlaylist(new ShortVideoView() {
            @Override
            public boolean hasNextPlayData() {
                return dataProvider == null ? false : dataProvider.hasNextPlayData();
            }

            @Override
            public void refreshFollowStatus() {
                if (dataProvider != null) {
                    dataProvider.refreshFollowStatus();
                }
            }

            @Override
            public boolean hasPreviousPlayData() {
                return dataProvider == null ? false : dataProvider.hasPreviousPlayData();
            }

            @Override
            public void toggleLike(String action, ShortVideoBean bean) {
                if (dataProvider != null) {
                    dataProvider.toggleLike(action, bean);
                }
            }

            @Override
            public int getCommentCount() {
                // The count is taken from ShortVideoDefaults.getMinProgress applied to this
                // adapter, not from the provider.
                return ShortVideoDefaults.getMinProgress(this);
            }

            @Override
            public boolean isGroupWorkInfoShown() {
                return dataProvider == null ? false : dataProvider.isGroupWorkInfoShown();
            }

            @Override
            public int getLikeCount() {
                return activityViewModel == null ? 100 : activityViewModel.maxProgress;
            }

            @Override
            public int getFollowCount() {
                return activityViewModel == null ? -1 : activityViewModel.initialPosition;
            }

            @Override
            public void showVideo(ShortVideoBean bean) {
                if (dataProvider != null) {
                    dataProvider.showVideo(bean);
                }
            }
        });
        // The container comes from initView, so initView has to run before this; the controller is
        // created and the movie listener attached afterwards.
        player.bindContainer(playerContainer);
        player.onActivityCreate();

        player.addPlayerListener2(playerListener);

        syncPlayerStatus();
        // A controller created while already in landscape gets the current configuration at once,
        // since onConfigurationChanged reacts only to later changes.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            player.handleConfigChange(getContext().getResources().getConfiguration());
        }
    }

    private void setFirstFrameTopMargin(int margin) {
        if (player != null && player.getPlayerContainer() != null && player.getPlayerContainer().getFirstFrameView() != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) player.getPlayerContainer().getFirstFrameView().getLayoutParams();
            if (lp == null) return;
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            lp.topMargin = margin;
            player.getPlayerContainer().getFirstFrameView().setLayoutParams(lp);
        }
    }

    private void registerUserInfoListener() {
        // The key includes hashCode so several detail pages can register at once; onDestroyView
        // removes the same key.
        UserInfoModule.addUserInfoListener("short_video_detail" + hashCode(), (changed, oldUserInfo, newUserInfo) -> {
            if (viewModel != null) {
                viewModel.refreshLikeStatus(videoId);
                // On a login change, like status and control config are reloaded; without a bean
                // the collection id is "" and the argument id stands in for the bean id.
                String collectionId = videoBean == null ? "" : videoBean.getCollectionId();
                viewModel.loadControlConfig(collectionId, videoBean == null ? videoId : videoBean.getId(), rpage);
            }
        });
    }

    private void initData() {
        Bundle arguments = getArguments();
        // With no arguments nothing is requested and the state layout stays on loading.
        if (arguments == null) {
            return;
        }
        // A passed bean is shown at once; otherwise the "QIPU_ID" string is fetched and shown when
        // the video live data reports success, which needs viewModel, so initViewModel has to run
        // first.
        ShortVideoBean videoBean = (ShortVideoBean) arguments.getSerializable("content");
        if (videoBean != null) {
            videoId = videoBean.getId();
            loadVideo(videoBean);
        } else {
            videoId = arguments.getString("QIPU_ID");
            viewModel.loadVideo(videoId);
        }
    }

    private void initView(View view) {
        stateLayout = view.findViewById(R.id.layout_state_video_detail_fragment);
        stateLayout.setDark(true);
        // Retry refetches only when the network is up; otherwise a toast is shown and the error
        // view stays.
        stateLayout.setErrorRetry(v -> {
            if (NetworkHelper2.isNetworkAvailable(getContext())) {
                if (viewModel != null) {
                    viewModel.loadVideo(videoId);
                }

            } else {
                ToastHelper.showToastRes(getContext(), R.string.network_error_tip_connection_failed);
            }
        });
        stateLayout.showLoading();
        playerContainer = view.findViewById(R.id.layout_container_short_video_detail);
        // Captured here, before initPlayer reads it.
        orientation = getContext().getResources().getConfiguration().orientation;
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(ShortVideoViewModel.class);
        // Loading, success and error map onto the state layout, and success also passes the bean
        // to loadVideo; on error, state 3 is shown when the network is up and the generic error
        // view when it is not.
        viewModel.getVideoLiveData().observe(getViewLifecycleOwner(), data -> {
            if (data == null) {
                return;
            }
            if (data.getStatus() == Status.LOADING) {
                stateLayout.showLoading();
            } else if (data.getStatus() == Status.SUCCESS) {
                stateLayout.showContent();
                loadVideo(data.getData());
            } else if (data.getStatus() == Status.ERROR) {
                if (NetworkHelper2.isNetworkAvailable(getContext())) {
                    stateLayout.showStateView(3);
                } else {
                    stateLayout.showError();
                }
            }
        });
        // Like results update the bean's status and count first, then go out under code 8192 with
        // the raw pair.
        viewModel.likeLiveData().observe(getViewLifecycleOwner(), pair -> {
            if (videoBean != null) {
                videoBean.setLikeStatus(pair.first);
                videoBean.setLikeCount(pair.second);
            }
            onControlChanged(8192L, pair);
        });
        // Success passes the followed user id (the pair's first value) to onFollowSuccess, which
        // ignores ids other than this video's uploader.
        viewModel.getFollowLiveData().observe(getViewLifecycleOwner(), data -> {
            if (data == null) {
                return;
            }
            if (data.getStatus() == Status.SUCCESS) {
                onFollowSuccess(data.getData().first);
            } else if (data.getStatus() == Status.ERROR) {
                onFollowFailed();
            }
        });
        // Stored for the comment sheet and for the resend after a configuration change, then sent
        // under code 16384.
        viewModel.getControlConfigLiveData().observe(getViewLifecycleOwner(), controlConfig -> {
            this.controlConfig = controlConfig;
            onControlChanged(16384L, controlConfig);
        });

        // Activity-scoped, so these values are shared with the hosting activity and its other
        // pages.
        activityViewModel = new ViewModelProvider(requireActivity()).get(ShortVideoActivityViewModel.class);
        // true moves the video out of the way (controls hidden, looping on); false restores the
        // normal layout.
        activityViewModel.getPlayingLiveData().observe(getViewLifecycleOwner(), showContent -> {
            if (showContent) {
                zoomOutVideo();
            } else {
                zoomInVideo();
            }

        });
        // Entering full screen sends 256 and leaving sends 512; onControlChanged also clears the
        // activity's full-screen flag on 512.
        activityViewModel.getFullScreenLiveData().observe(getViewLifecycleOwner(), data -> {
            if (data == null) {
                return;
            }
            if (data) {
                onControlChanged(256L, null);
            } else {
                onControlChanged(512L, null);
            }
        });
        halfPlayModel = new ViewModelProvider(requireActivity()).get(HalfPlayViewModel.class);
    }

    /**
     * Follow state changes go out under code 1024 with the boolean as payload.
     */
    private void notifyFollowState(boolean followStatus) {
        onControlChanged(1024L, followStatus);
    }

    /**
     * Playback starts from 0 only when a bean is loaded and the page is visible; then the bean
     * goes to the half-play model and the container to the activity model (null without a
     * controller).
     */
    private void refreshPlayer() {
        if (videoBean == null) {
            return;
        }
        if (!isFragmentVisibled()) {
            return;
        }
        if (player != null) {
            player.startPlayback(0);
        }
        if (halfPlayModel != null) {
            halfPlayModel.setShortVideoEpisodeLiveData(videoBean);
        }
        if (activityViewModel != null) {
            activityViewModel.setPlayerContainer(player == null ? null : player.getPlayerContainer());
        }
    }

    /**
     * The id is stored under "QIPU_ID", which initData reads when no bean is passed.
     */
    public static ShortVideoDetailFragment newInstance(String videoId) {
        Bundle bundle = new Bundle();
        bundle.putString("QIPU_ID", videoId);
        ShortVideoDetailFragment fragment = new ShortVideoDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void onFollowSuccess(String userId) {
        // Only a follow of this video's uploader counts; the event with code 20 reaches other
        // subscribers, and onMessageEvent handles the same code for this page.
        if (videoBean != null && TextUtils.equals(userId, videoBean.getUploaderId())) {
            EventBus.getDefault().post(new ValueHolder(20, new NameHolder(userId)));
            ToastHelper.showToastRes(getContext(), R.string.community_feed_follow_success);
            if (videoBean != null) {
                videoBean.setFollowStatus(true);
            }
            notifyFollowState(true);
        }
    }

    /**
     * Runs last in loadVideo: rpage is filled only when the bean's value is empty, local position
     * only when it is 0.
     */
    private void fillDefaults() {
        if (videoBean == null) {
            return;
        }
        if (TextUtils.isEmpty(videoBean.getRpage())) {
            videoBean.setRpage(rpage);
        }
        if (videoBean.getLocalPosition() == 0) {
            videoBean.setLocalPosition(localPosition);
        }
    }

    private void sendPagePingBack() {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().builder();
        builder.setRpage(getOriginRpage());
        builder.setBlock("video_detail");
        builder.setPosition("0");
        builder.setQipuId(videoId);
        builder.setType("36");
    }

    private void resumePendingPlay() {
        if (activityViewModel == null) {
            return;
        }
        // autoPlay is a one-shot flag cleared at the first movie start even in landscape, where
        // the pending show is dropped; in portrait the current bean goes to the provider's
        // showVideo.
        if (!activityViewModel.autoPlay) {
            return;
        }
        activityViewModel.autoPlay = false;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        if (dataProvider != null) {
            dataProvider.showVideo(videoBean);
        }
    }

    private void showCommentDialog() {
        // An existing sheet is looked up by tag in the child manager before one is created, so the
        // dismiss listener that restores the layout is attached only to a newly created sheet; the
        // current config is passed on every show.
        commentFragment = (VerticalVideoCommentFragment) getChildFragmentManager().findFragmentByTag("comment_vertical");
        if (commentFragment == null) {
            commentFragment = new VerticalVideoCommentFragment();
            commentFragment.setOnDismissListener(dialog -> zoomInVideo());
        }
        commentFragment.setControlConfig(controlConfig);
        commentFragment.show(getChildFragmentManager(), "comment_vertical");
        ShortVideoPingback.sendPlaySectionPingback(videoBean, "", "comment");
    }

    /**
     * True between zoomOutVideo and zoomInVideo; syncPlayerStatus reads it to keep the controls
     * hidden at movie start.
     */
    private boolean zoomed = false;

    private void zoomInVideo() {
        // Cleared even when hidden, while the layout is restored only for a visible page.
        zoomed = false;
        if (isFragmentVisibled()) {
            updatePlayerLayout();
            if (player != null) {
                player.showControls();
                player.setLooping(false);

            }
        }
    }

    private void zoomOutVideo() {
        // A hidden page is left unchanged, zoomed included; a visible one gets 16:9 of the long
        // side placed below the status bar, and only the video surface offset changes, not the
        // first-frame view.
        if (isFragmentVisibled()) {
            zoomed = true;
            if (player != null) {
                player.hideControls();
                player.setLooping(true);
            }
            int width = OrientationUtils.getLongSide(getActivity());
            int height = (int) (width * 9f / 16);
            setPlayerSize(width, height);
            setVideoTopMargin(ScreenUtils.getStatusBarHeight(getActivity()));
        }
    }

    /**
     * Only portrait counts as interactive.
     */
    @Override
    public boolean isInteractive() {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean isSeriesVideo() {
        if (videoBean == null) {
            return false;
        }
        return videoBean.getFollowStatus();
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public String getVideoTitle() {
        if (videoBean == null) {
            return null;
        }
        return videoBean.getTitle();
    }

    @Override
    public String getVideoUpdateTitle() {
        return null;
    }

    /**
     * A failed follow resets the bean's status to false and sends that state out.
     */
    public void onFollowFailed() {
        ToastHelper.showToastRes(getContext(), R.string.community_feed_follow_failed);
        if (videoBean != null) {
            videoBean.setFollowStatus(false);
        }
        notifyFollowState(false);
    }

    @Override
    public void apply(@NonNull PrioritySkin skin) {
        applyBottomMargin();
    }

    @Override
    public void followAuthor() {
        // Requires a bean with an uploader id; a logged-out user is sent to login and the follow
        // is not retried afterwards.
        if (videoBean == null) {
            return;
        }
        String followQipuId = videoBean.getUploaderId();
        if (TextUtils.isEmpty(followQipuId)) {
            return;
        }
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getContext());
            return;
        }
        if (viewModel != null) {
            viewModel.followUser(followQipuId);
        }
    }

    @Override
    public boolean hasNextPlayData() {
        return dataProvider == null ? false : dataProvider.hasNextPlayData();
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isCollected() {
        // The short video player offers no collection (its panels are built with collection(false)).
        return false;
    }

    @Override
    public boolean isVideoVertical() {
        return videoBean != null && videoBean.getVideoVertical();
    }

    @Override
    public void onVipClick() {
    }

    public void setRpageExt(String rpageExt) {
        this.rpageExt = rpageExt;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    @Override
    public void onVipDismiss() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only on a real orientation change: layout, margin and player config follow, and a
        // return to portrait sends the control config (16384) and the bean (1099511627776) again
        // so updaters receive them for the portrait controls.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            updatePlayerLayout();
            applyBottomMargin();
            if (player != null) {
                player.handleConfigChange(newConfig);
            }
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                onControlChanged(16384L, controlConfig);
                onControlChanged(1099511627776L, videoBean);
            }
        }

    }

    @Override
    public void sendClickPingBack(String block, String rseat, String rPage) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_fragment_short_video_detail, container, false);
    }

    /**
     * The player is torn down here, not in onDestroyView, so it outlives the view until the
     * fragment ends or initPlayer replaces it.
     */
    @Override
    public void onDestroy() {
        if (player != null) {
            player.onActivityDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keys must match those used in registerUserInfoListener and onViewCreated.
        UserInfoModule.removeUserInfoListener("short_video_detail" + hashCode());
        SkinController.getInstance().unregister(hashCode() + "");
        if (player != null) {
            player.removePlayerListener2(playerListener);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void toBuyFunVip() {

    }

    @Override
    public void toContentDetail() {
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisible) {
        super.onFragmentVisibilityChanged(isVisible);
        // Called in both directions but returns early unless visible; when visible the control
        // config is reloaded, the player resumed and pingbacks sent now or deferred through
        // needsRefresh, and when hidden the player is paused.
        refreshPlayer();
        if (isVisible) {
            if (videoBean != null && viewModel != null) {
                viewModel.loadControlConfig(videoBean.getCollectionId(), videoBean.getId(), rpage);
            }
            if (player != null) {
                player.onActivityResume();
            }
            needsRefresh = false;
            if (videoBean == null) {
                needsRefresh = true;
            } else {
                ShortVideoPingback.sendRelatedPingbacks(viewModel, videoBean);
            }
        } else {
            needsRefresh = true;
            if (player != null) {
                player.onActivityPause();
            }
        }
    }

    @Override
    public void onMessageEvent(ValueHolder event) {
        // A null event and unknown codes go to the base handler; code 20 marks the uploader
        // followed and 21 unfollowed, only when the payload names this video's uploader.
        if (event == null) {
            super.onMessageEvent(event);
            return;
        }
        if (event.code == 20) {
            if (event.payload instanceof NameHolder) {
                String userId = ((NameHolder) event.payload).getName();
                if (videoBean != null && TextUtils.equals(userId, videoBean.getUploaderId())) {
                    videoBean.setFollowStatus(true);
                    notifyFollowState(true);
                }
            }
        } else if (event.code == 21) {
            if (event.payload instanceof NameHolder) {
                String userId = ((NameHolder) event.payload).getName();
                if (videoBean != null && TextUtils.equals(userId, videoBean.getUploaderId())) {
                    videoBean.setFollowStatus(false);
                    notifyFollowState(false);
                }
            }
        } else {
            super.onMessageEvent(event);
        }
    }

    @Override
    public void onMoreClick() {
        onShareClick(null);
    }

    @Override
    public void onShareClick(String action) {
        if (dataProvider == null) {
            return;
        }
        dataProvider.toggleLike(action, videoBean);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView supplies stateLayout and orientation for the observers and
        // initPlayer, initViewModel must precede initData because an id-only start calls
        // viewModel.loadVideo, and initPlayer must precede initData so loadVideo can hand the bean
        // to the controller.
        initView(view);
        initViewModel();
        registerUserInfoListener();
        initPlayer();

        applyBottomMargin();

        initData();

        sendPagePingBack();
        // The skin key hashCode()+"" matches the unregister in onDestroyView, and the EventBus
        // registration is guarded against double registration.
        SkinController.getInstance().registerSkinnable(hashCode() + "", this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setLocalPosition(int localPosition) {
        this.localPosition = localPosition;
    }

    @Override
    public boolean hasPreviousPlayData() {
        return dataProvider == null ? false : dataProvider.hasPreviousPlayData();
    }

    @Override
    public void toComment() {
        // Zooms the video out first; the sheet's dismiss listener calls zoomInVideo to restore it.
        zoomOutVideo();
        showCommentDialog();
    }

    @Override
    public void toUserDetail(int sourceType) {
        if (videoBean != null) {
            if (!TextUtils.isEmpty(videoBean.getUploaderId())) {
                // sourceType 1 is recorded as a nickname click, any other value as an avatar
                // click.
                if (sourceType == 1) {
                    ShortVideoPingback.sendDetailClickPingback(videoBean, "nickname", rpageExt);
                } else {
                    ShortVideoPingback.sendDetailClickPingback(videoBean, "avatar", rpageExt);
                }
                Bundle bundle = new Bundle();
                bundle.putString("user_id", videoBean.getUploaderId());
                bundle.putString("sns_tab", "sns_video");
                Router.route(getContext(), "personal_center", bundle);
            }
        }
    }

    @Override
    public void toggleLike() {
        if (videoBean != null && viewModel != null) {
            viewModel.toggleLike(getOriginRpage(), videoBean);
            // The pingback label comes from getLikeStatus read after the toggle request: true
            // sends "unlike", false sends "like".
            if (videoBean.getLikeStatus()) {
                ShortVideoPingback.sendDetailClickPingback(videoBean, "unlike", rpageExt);
            } else {
                ShortVideoPingback.sendDetailClickPingback(videoBean, "like", rpageExt);
            }
        }
    }

    /**
     * Stored under "content", which initData prefers over an id.
     */
    public static ShortVideoDetailFragment newInstanceWithBean(ShortVideoBean videoBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", videoBean);
        ShortVideoDetailFragment detailFragment = new ShortVideoDetailFragment();
        detailFragment.setArguments(bundle);
        return detailFragment;
    }

    private void loadVideo(ShortVideoBean bean) {
        // The field is replaced even by null, which then ends the method.
        videoBean = bean;
        if (videoBean == null) {
            return;
        }
        if (stateLayout != null) {
            stateLayout.showContent();
        }
        // Overwrites the bean's rpage and rpageExt with this page's values.
        videoBean.setRpage(rpage);
        videoBean.setRpageExt(rpageExt);

        if (player != null) {
            player.setShortVideo(videoBean);
        }
        // The bean goes out under code 1099511627776; if the activity is already full screen, 256
        // follows so updaters also get that state.
        onControlChanged(1099511627776L, videoBean);
        if (activityViewModel != null && activityViewModel.isFullScreen()) {
            onControlChanged(256L, null);
        }
        // Sizing and playback both need the bean stored above; the size is set before
        // refreshPlayer starts playback.
        updatePlayerLayout();
        refreshPlayer();
        if (viewModel != null) {
            viewModel.refreshLikeStatus(videoId);
            viewModel.loadControlConfig(videoBean.getCollectionId(), videoBean.getId(), rpage);
        }
        if (needsRefresh) {
            ShortVideoPingback.sendRelatedPingbacks(viewModel, videoBean);
            needsRefresh = false;
        }
        fillDefaults();
    }

    /**
     * May be called before or after the view exists, since the playlist adapter reads the field
     * lazily.
     */
    public void setDataProvider(ShortVideoView dataProvider) {
        this.dataProvider = dataProvider;

    }

    /**
     * Without a controller the size is dropped; a later updatePlayerLayout applies it again.
     */
    private void setPlayerSize(int width, int height) {
        if (player == null) {
            return;
        }
        player.changeVideoSize(width, height);
    }

    @Override
    public void removeControlUpdater(ControlUpdater updater) {
        // Null is ignored; remove drops one occurrence, while add does not check for duplicates.
        if (updater != null) {
            listeners.remove(updater);
        }
    }

    @Override
    public void addControlUpdater(ControlUpdater updater) {
        if (updater != null) {
            listeners.add(updater);
        }
    }

    @Override
    public void onControlChanged(long control, Object data) {
        // Code 512 also clears the activity's full-screen flag before sending; each updater then
        // receives the code and payload in registration order.
        if (activityViewModel != null && control == 512L) {
            activityViewModel.setFullScreen(false);
        }
        for (ControlUpdater listener : listeners) {
            listener.updateControl(control, data);
        }
    }
}
