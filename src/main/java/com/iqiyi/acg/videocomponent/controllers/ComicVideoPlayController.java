/*
 * Drives the video player for a comic video detail page: the constructor configures the player
 * view, the mask overlay and the barrage controller, and later calls decide how playback reacts to
 * full-screen changes, component clicks, errors and offline downloads. Whether the host page is
 * interactive (activityCallback.isInteractive()) selects between looping in-place replay, centred
 * layout and auto full screen on one side, and the base-class behaviour on the other. Data loaded
 * through getDataController(), such as fun-interact results, feeds back into the mask view and
 * into the code that onDownloadClick sends. Account, follow and like updates are forwarded to the
 * context only when it is a VideoDetailView.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.iqiyi.acg.march.March;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.videocomponent.FunInteractListener;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videocomponent.widget.ViewerVideoMaskView;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull.PortraitFullWorkInfoPanel;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeGestureConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitGestureConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.FunInteract;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.velreren.video.module.download.exbean.DownloadObject;

public class ComicVideoPlayController extends BasePlayerController {
    /**
     * Set by parseIntent when the intent carries "bean_download"; getBitRateLevel builds offline
     * video data from it when the network is down.
     */
    private DownloadObject downloadObject;
    /**
     * Receives component clicks whose spec type is the dynamic-component type; stays null until
     * setClickListener is called.
     */
    private IPlayerComponentClickListener clickListener;

    @Override
    public void queryLikeAndCommentSuccess(FlatCommentCountModel.DataBean dataBean) {
        //不做操作
    }

    @Override
    public void queryLikeAndCommentError(String e) {
        //不做操作
    }

    private ViewerVideoMaskView maskView;

    /**
     * Code sent by onDownloadClick; applyFunInteractResult resets it to this default on every call
     * and may replace it with a cover's fc value.
     */
    private String buyFunVipCode = "bd4e1752a81b0123";

    public boolean externalFlag = false;

    /**
     * Set while the page plays in clear-screen mode (the share panel's "clear_screen" item), so the
     * vertical pages keep the input row's space without showing it.
     */
    public boolean autoPlayEnabled = false;

    /**
     * True only when video detail is loaded, has at least one prevue episode and reports zero
     * positive episodes; the error handlers use it before reading the first prevue episode, so
     * get(0) has an element.
     */
    private boolean getFrameRate() {
        return videoDetail != null && !CollectionUtils.isEmpty(videoDetail.getPrevue_episode()) && videoDetail.getPositiveCount() == 0;
    }

    /**
     * Order matters: initPlayer configures the view and barrage before buildPlayData wires the
     * mask view into the mask controller.
     */
    public ComicVideoPlayController(Context context, ViewGroup containerView) {
        super(context, containerView);
        initPlayer();
        buildPlayData();
    }

    /**
     * Builds the portrait, portrait-full-screen and landscape panel configuration and applies it
     * to the container; it does nothing when no container has been found yet.
     */
    private void getHdrType() {
        if (playerContainer == null) return;
        VideoViewConfig config = new VideoViewConfig();
        config.portraitGestureConfig(PortraitGestureConfigBuilder.DEFAULT)
                .portraitTopConfig(new PortraitTopConfigBuilder()
                        .share(true)
                        .back(true)
                        .collection(false).build())
                .portraitBottomConfig(PortraitBottomConfigBuilder.DEFAULT)
                .portraitFullScreenGestureConfig(new PortraitGestureConfigBuilder().disableAll().speed(true).seek(true).build())
                .portraitFullScreenBottomConfig(new PortraitFullWorkInfoPanel(playerContainer.getAnchorPortraitFullScreenControl()))
                .landscapeGestureConfig(LandscapeGestureConfigBuilder.DEFAULT)
                .landscapeTopConfig(new LandscapeTopConfigBuilder()
                        .back(true)
                        .title(true)
                        .share(true).build())
                .landscapeBottomConfig(LandscapeBottomConfigBuilder.DEFAULT)
                .baseVideoView(activityCallback)
                .lockScreenConfig(false, true);
        playerContainer.configureVideoView(config);
    }

    @Override
    public BadaPlayerContainer getPlayerContainer() {
        // Looks up the player view lazily and caches it; returns null while neither a cached
        // container nor a container view exists.
        if (playerContainer == null && containerView != null) {
            playerContainer = containerView.findViewById(R.id.qy_video_view);
        }
        return playerContainer;
    }

    /** The page whose callbacks the controller calls (the constructor takes it from a page context). */
    public void bindActivity(VideoDetailView host) {
        // This does not re-run getHdrType, so the video view configuration built in the
        // constructor is not rebuilt with the new host.
        activityCallback = host;
    }

    @Override
    public void initPlayer() {
        super.initPlayer();
        getHdrType();
        //提前初始化弹幕控制器
        getBarrageController();
    }

    @Override
    public View getHostView() {
        // Returns the centre pause view, or null when the controller has no container view.
        if (containerView == null) return null;
        return containerView.findViewById(R.id.center_pause_view);
    }

    /**
     * Entering full screen switches the mask to mode 1 with back enabled, stops looping, turns on
     * auto-hide and drops the barrage top margin; exitFullScreen undoes each of these.
     */
    @Override
    protected void showFullScreenPanel() {
        super.showFullScreenPanel();
        if (getPlayerContainer() != null) {
            getPlayerContainer().toggleFullScreen();
        }
        if (maskView != null) {
            maskView.setPlayMode(1);
            maskView.setBackEnable(true);
        }
        if (getPlayerContainer() != null && getPlayerContainer().getQYVideoView() != null) {
            //进入全屏则关闭循环播放
            getPlayerContainer().getQYVideoView().loopPlay(false);
        }
        ((AutoHideController)getInteractionController()).setAutoHideEnabled(true);

        if (getBarrageController() != null) {
            getBarrageController().setTopMarginEnabled(false);
        }
    }

    @Override
    protected void exitFullScreen() {
        super.exitFullScreen();
        if (getPlayerContainer() != null) {
            getPlayerContainer().toggleFullScreen();
        }
        // Re-sends video detail, episode and control config under their update keys so components
        // rebuilt for the normal layout show current data.
        onControlUpdate(128L, getVideoDetail());
        onControlUpdate(1048576L, getEpisode());
        onControlUpdate(16384L, ControlConfigManager.getInstance().getControlConfig());
        if (maskView != null) {
            maskView.setPlayMode(2);
            maskView.setBackEnable(false);
        }
        getInteractionController().onViewCreated();
        ((AutoHideController)getInteractionController()).setAutoHideEnabled(false);

        if (getBarrageController() != null) {
            getBarrageController().setTopMarginEnabled(true);
        }
    }

    @Override
    public void refreshRecommendations() {
        // An interactive host replays the same play data from the saved position and loops it
        // instead of showing recommendations.
        if(activityCallback != null && activityCallback.isInteractive()) {
            playData = new PlayData.Builder().copyFrom(playData).playTime(playPosition).build();
            getPlayerContainer().doPlay(playData, buildPlayerConfig());
            getPlayerContainer().getQYVideoView().loopPlay(true);
        } else {
            super.refreshRecommendations();
        }
    }

    @Override
    public void onDownloadClick() {
        getPlayerContainer().hideRightPanel(false);
        // Uses whatever code applyFunInteractResult last left, or the default.
        getDataController().ensurePresenter().toBuyFunVip(buyFunVipCode);
    }

    /**
     * 面板蒙板
     */
    @Override
    public View getPanelView() {
        if (containerView == null) return null;
        // Created once and added full size to the container; later calls return the same view, and
        // null is returned when there is no container.
        if (panelView == null) {
            panelView = new View(context);
            int panelColor = Color.parseColor("#99000000");
            panelView.setBackgroundColor(panelColor);
            containerView.addView(panelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return panelView;
    }

    @Override
    protected ClickablePanelController getInteractionController() {
        // Created and registered in componentList only on first use, so the component list never
        // holds two of these.
        if (interactionController == null) {
            interactionController = new AutoHideController(context, this, this);
            componentList.add(interactionController);
        }
        return interactionController;
    }

    void buildPlayData() {
        // Without a container view the mask is never set up; the cover URL is passed only if video
        // detail is already loaded.
        if (containerView == null) return;
        maskView = containerView.findViewById(R.id.comic_video_mask_view);
        maskView.setPlayMode(1);
        getMaskController().setMaskView(maskView);
        if (videoDetail != null) getMaskController().setCoverUrl(videoDetail.getImage_url());
    }

    @Override
    public void onPlayerComponentClicked(long componentSpec, Object extraData) {
        // The share check runs before the dynamic-type check, so a dynamic-type spec carrying
        // 131072 is handled as a share and not passed to clickListener.
        if (componentSpec == ComponentSpec.makePortraitComponentSpec(131072L) ||
                componentSpec == ComponentSpec.makeLandscapeComponentSpec(131072L) ||
                componentSpec == ComponentSpec.makeComponentSpec(4611686018427387904L, 131072L)) {
            sendClickPingBack("player", "videoshare01", "videosharepl");
            if (activityCallback != null) {
                // Only the exact string "shortVideoShare" is forwarded; any other extra, including
                // null, shares with a null type.
                if (extraData instanceof String && TextUtils.equals("shortVideoShare", (CharSequence) extraData)) {
                    activityCallback.onShareClick("shortVideoShare");
                } else {
                    activityCallback.onShareClick(null);
                }
            }

        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(1024L) ||
                componentSpec == ComponentSpec.makePortraitComponentSpec(1024L)) {
            sendClickPingBack(pageName, "3400201", panelVisible ? "tplayco_01" : "tplayco_02");
            // The recommend request is sent only when the panel was hidden, with the current
            // albumId as book_id.
            if(!panelVisible) {
                March.newRequest("ComicHomeComponent", context, "ACTION_REQUEST_MIDDLE_CONTROL_RECOMMEND")
                        .extra("book_id", albumId)
                        .build().send();
            }

        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(16L) ||
                componentSpec == ComponentSpec.makePortraitComponentSpec(16L)) {

            // An interactive host pauses VIP videos but stops and resets others; a non-interactive
            // host only changes the barrage state, and only while downloading.
            if(activityCallback != null && activityCallback.isInteractive()) {
                if (isVipVideo()) {
                    pausePlayer();
                } else {
                    stopAndReset();
                }
            } else {
                if (getBarrageController() != null && isDownloading()) {
                    getBarrageController().setBarrageState(2);
                }
            }

        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(2L) ||
                componentSpec == ComponentSpec.makePortraitComponentSpec(2L)) {
            // extraData must be a Boolean here; it picks between the two pingback labels.
            sendClickPingBack(pageName, "3400201", ((boolean) extraData) ? "tplayp_01" : "tplayp_02");
        } else if(componentSpec == ComponentSpec.makeLandscapeComponentSpec(1L) ||
                componentSpec == ComponentSpec.makePortraitComponentSpec(1L)) {
            sendClickPingBack(pageName, "3400201", "tplayquit");
            super.onPlayerComponentClicked(componentSpec, extraData);
        } else if(ComponentSpec.getType(componentSpec) == 4611686018427387904L) {//动态组件交给外部监听处理
            if(clickListener != null) {
                clickListener.onPlayerComponentClicked(componentSpec, extraData);
            }
        } else {
            super.onPlayerComponentClicked(componentSpec, extraData);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Interactive hosts are put back into full screen after every resume.
        if (activityCallback != null && activityCallback.isInteractive()) {
            setFullScreen(true);
        }
    }

    @Override
    public void onUpdateAssociateAccount(String uploaderId, String subscribeId, String subscribeIcon, long subscribeCount, boolean isSubscribed) {
        // Forwarded only when the context itself is a VideoDetailView; otherwise the update is
        // dropped.
        if(context instanceof VideoDetailView) {
            ((VideoDetailView) context).onAccountUpdated(uploaderId, subscribeId, subscribeIcon, subscribeCount, isSubscribed);
        }
    }

    @Override
    public void onUpdateAssociateFollowStatus(String uid, boolean isSubscribed) {
        if(context instanceof VideoDetailView) {
            ((VideoDetailView) context).onUpdateAssociateFollowStatus(uid, isSubscribed);
        }
    }

    @Override
    public void onUpdateLikeStatus(String id, String name, boolean hasLiked, long likeCount) {
        if(context instanceof VideoDetailView) {
            ((VideoDetailView) context).onLikeUpdated(id, name, hasLiked, likeCount);
        }
    }

    public void onLocalVideoRemoved() {
        // Saves the current position, truncated to int, before stopping.
        playPosition = (int) getCurrentPosition();
        onPlayStop();
    }

    /**
     * Switches to offline playback from the downloaded object: with a network or without a
     * download object it resets playback instead.
     */
    public void getBitRateLevel() {
        //切换到离线缓存的地方
        if (NetUtils.isNetworkAvailable(context) || downloadObject == null) {
            resetPlayback();
        } else {
            VideoDetailBean videoDetailBean = new VideoDetailBean();
            videoDetailBean.setAnimeId(downloadObject.albumId);
            videoDetailBean.setTitle(downloadObject._a_t);
            videoDetailBean.setImage_url(downloadObject.fDownloadRequestUrl);
            // Vertical only when play_mode is 2; for example play_mode 1 gives a horizontal video.
            videoDetailBean.setVideo_vertical(downloadObject.play_mode == 2);
            videoDetailBean.isOffline = true;

            EpisodeModel episodeModel = new EpisodeModel();
            episodeModel.setEntity_id(tvId);
            episodeModel.setTitle(downloadObject.text);
            episodeModel.setSub_title(downloadObject.subTitle);
            episodeModel.setImage_url(downloadObject.imgUrl);
            episodeModel.setVideo_vertical(downloadObject.play_mode == 2);

            // The offline detail holds exactly one episode, keyed by the current tvId.
            ArrayList<EpisodeModel> episodeModels = new ArrayList<>();
            episodeModels.add(episodeModel);

            videoDetailBean.setEpisodes(episodeModels);
            // The synthetic detail goes through the same success path as a detail loaded from the
            // network.
            queryVideoDetailSuccess(videoDetailBean);
        }
    }

    @Override
    protected void parseIntent() {
        // Assumes the context is an Activity.
        Intent intent = ((Activity)context).getIntent();
        if(intent == null) {
            return;
        }
        // A download extra replaces the normal intent parsing entirely; if that extra is null,
        // albumId and tvId keep their prior values and super.parseIntent is still skipped.
        if(intent.hasExtra("bean_download")) {
            downloadObject = (DownloadObject) intent.getSerializableExtra("bean_download");
            if(downloadObject != null) {
                albumId = downloadObject.albumId;
                tvId = downloadObject.tvId;
            }
        } else {
            super.parseIntent();
        }
    }

    @Override
    public void onPlayerError(PlayerError playerError) {
        super.onPlayerError(playerError);
        // On error 701 for a title with only prevue episodes, playback switches to the first
        // prevue episode's id and stops, after the base handling runs.
        if (playerError != null && playerError.getErrorCode() == 701 && getFrameRate() && videoDetail.getPrevue_episode().get(0) != null) {
            tvId = videoDetail.getPrevue_episode().get(0).getEntity_id();
            onPlayStop();
        }
    }

    @Override
    public void changeEpisode(EpisodeModel episode) {
        super.changeEpisode(episode);
        // Pushes the new episode under the same update key exitFullScreen uses.
        onControlUpdate(1048576L, episode);
    }

    public void endsWithZeroZero(String entityId) {
        // Null or empty ids are ignored; otherwise the data controller follows that user.
        if (TextUtils.isEmpty(entityId)) return;
        getDataController().followUser(entityId);
    }

    @Override
    public void onPlayerErrorV2(PlayerErrorInfo errorInfo) {
        // Same prevue fallback as onPlayerError, keyed on getBusiness, without calling the base
        // method.
        if (errorInfo != null && errorInfo.getBusiness() == 701 && getFrameRate() && videoDetail.getPrevue_episode().get(0) != null) {
            tvId = videoDetail.getPrevue_episode().get(0).getEntity_id();
            onPlayStop();
        }
    }

    public void setClickListener(IPlayerComponentClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void loadFunInteract(FunInteractListener listener) {
        // On success the caller's listener is notified first and then the result is applied to the
        // mask and buy code; failures only reach the caller, and a null listener is allowed.
        getDataController().queryFunInteract2(new FunInteractListener() {
            @Override
            public void onLoadSucceeded(@NonNull List<FunInteract.ResultBean> data) {
                if(listener != null) {
                    listener.onLoadSucceeded(data);
                }
                applyFunInteractResult(data);
            }
            @Override
            public void onLoadFailed(@NonNull Throwable e) {
                if(listener != null) {
                    listener.onLoadFailed(e);
                }
            }
        });
    }

    /**
     * Picks the first non-null entry whose interface code matches, hands its response data to the
     * mask view and takes the first cover's fc as the buy code.
     */
    private void applyFunInteractResult(List<FunInteract.ResultBean> data) {
        // Resetting first means a later load with no matching cover reverts the code to the
        // default, even when the method returns early.
        buyFunVipCode = "bd4e1752a81b0123";
        if(CollectionUtils.isEmpty(data)){
            return;
        }

        if(maskView == null) {
            return;
        }

        for(FunInteract.ResultBean resultBean : data) {
            if(resultBean == null){
                continue;
            }
            if(!TextUtils.equals(resultBean.getInterfaceCode(), "a3045481fb4f429c")) {
                continue;
            }
            if(resultBean.getInterfaceData() != null) {
                maskView.setRespData(resultBean.getInterfaceData().getRespData());
                if(resultBean.getInterfaceData().getRespData() != null
                        && !CollectionUtils.isEmpty(resultBean.getInterfaceData().getRespData().getCovers())
                        && resultBean.getInterfaceData().getRespData().getCovers().get(0) != null) {
                    buyFunVipCode = resultBean.getInterfaceData().getRespData().getCovers().get(0).getFc();
                }

            }
            // Stops at the first matching entry even when its interface data is null, so later
            // matches are ignored.
            break;
        }
    }

    public void attachTo(FrameLayout videoContainer) {
        // No-op for a null target or when the container view is already its child.
        if(videoContainer == null) {
            return;
        }
        if(videoContainer.indexOfChild(containerView) >= 0) {
            return;
        }
        //如果父容器改变，先将自身移除
        if(containerView.getParent() != null) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }

        // Fills the new parent; interactive hosts centre the player, others pin it to the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if(activityCallback != null && activityCallback.isInteractive()) {
            params.gravity = Gravity.CENTER;
        } else {
            params.gravity = Gravity.BOTTOM;
        }

        videoContainer.addView(containerView, params);
    }
}
