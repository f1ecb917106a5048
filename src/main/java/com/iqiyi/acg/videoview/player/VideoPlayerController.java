/*
 * Sits between a hosting activity, a player model (VideoPlayerModel behind IVideoViewPlayer) and
 * three on-screen panels plus a bottom-tips layer. It turns player callbacks into panel and tip
 * updates, and turns user commands into calls on the player. The constructor builds the model,
 * registers a connectivity receiver and installs a MultiPlayerListener to which this controller
 * and the model's own listener are added. setPlayerContainer must run before any panel, tips
 * layer, error overlay or doPlay, since all of them read the container. updatePanels picks the
 * active panel from screenMode and the container's interactive flag, while setBottomTips and
 * onBottomTipsChanged act only while screenMode is 2.
 */
package com.iqiyi.acg.videoview.player;

import android.app.Activity;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iqiyi.acg.VideoPlayerPingbackUtil;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.acg.player.utils.PlayToolsHelper;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videocomponent.iface.VideoStateCallback;
import com.iqiyi.acg.videoview.network.NetworkStatusReceiver;
import com.iqiyi.acg.videoview.panel.BasePanel;
import com.iqiyi.acg.videoview.panel.PanelClickHost;
import com.iqiyi.acg.videoview.panel.PanelHost;
import com.iqiyi.acg.videoview.panel.PanelLifecycle;
import com.iqiyi.acg.videoview.panel.impl.LandscapePanel;
import com.iqiyi.acg.videoview.panel.impl.PortraitFullScreenPanel;
import com.iqiyi.acg.videoview.panel.impl.PortraitPanel;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.panel.viewcomponent.tips.PlayerStateQuery;
import com.iqiyi.acg.videoview.panel.viewcomponent.tips.TipsPanelControl;
import com.iqiyi.acg.videoview.panel.viewcomponent.tips.TipsPanelLayer;
import com.iqiyi.acg.videoview.panel.viewcomponent.tips.TipsPanelPresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.tips.TipsPanelView;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.listener.IOnTrackInfoUpdateListener;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;

/**
 * Implements PanelListener so panels and the model call back into it, NetworkStateListener to
 * receive changes from its own receiver, and PanelLifecycle to hear of panel view creation and
 * destruction; as a PlayerDefaultListener it receives player events through playerHost.
 */
public class VideoPlayerController extends PlayerDefaultListener implements PanelListener, NetworkStatusReceiver.NetworkStateListener, PanelLifecycle {

    //为2时使用vipPanel，并且底部提示只在该模式下显示
    private int screenMode = 1;
    /**
     * Optional host callback, null until setComponentCallback; it receives buffering and barrage
     * updates and is asked isFunVip when deciding whether type-1 tips and the trial tip appear.
     */
    private VideoStateCallback componentCallback;
    /**
     * Created once in the constructor and not reassigned anywhere in this class.
     */
    private IVideoViewPlayer playerControl;

    /**
     * The panel chosen by the last updatePanels call, one of the three fields below, or null
     * before the first update; touch, progress, speed and toggle calls go only to it.
     */
    private BasePanel currentPanel;
    /**
     * Built lazily by ensurePanelForMode when the container's video view is not interactive or
     * cannot be reached.
     */
    private PortraitPanel portraitPanel;
    /**
     * Built lazily by ensurePanelForMode when the container's video view reports interactive.
     */
    private PortraitFullScreenPanel landscapePanel;
    /**
     * Built lazily by ensureVipPanel and selected only while screenMode is 2; setBottomTips also
     * asks it to redraw parts of itself.
     */
    private LandscapePanel vipPanel;

    /**
     * Null until ensureBottomTips creates it along with its view and state query, which is why
     * most callers run ensureBottomTips first.
     */
    private TipsPanelControl bottomTipsManager;
    /**
     * Last detail delivered to fetchCurrentPlayDetailSuccess; getFileSize reads its per-rate size
     * table.
     */
    private com.iqiyi.video.qyplayersdk.model.PlayerInfo playerInfo;

    /**
     * Kept so panels built later, and setScreenMode, can hand the same listener on.
     */
    private IPlayerComponentClickListener clickListener;

    /**
     * Registered with the activity in the constructor and unregistered in onActivityDestroy.
     */
    private NetworkStatusReceiver networkReceiver;

    /**
     * Listener handed to the player model; addPlayerListener and removePlayerListener edit its
     * list, and its getActivity returns the activity given to the constructor.
     */
    private MultiPlayerListener playerHost;

    /**
     * Assigned only inside ensureBottomTips together with bottomTipsManager, so a non-null value
     * here tells onViewCreated, onViewDestroyed and releaseTips that the tips manager exists.
     */
    private PlayerStateQuery tipsStateProvider;
    /** Whether the player reported buffering last (what the tips' state query answers). */
    private boolean buffering;

    /**
     * Outside listener that onNetworkStateChanged relays to; while null, network changes go
     * nowhere.
     */
    NetworkStatusReceiver.NetworkStateListener networkListener;

    /**
     * Set to true by setShortVideoComicVideoListener and never reset; while true, no pingback
     * tracker is created or driven.
     */
    private boolean shortVideo = false;

    /**
     * A fresh tracker is built on each onMovieStart for non-short videos; onPaused, onPlaying,
     * onCompletion and onActivityDestroy act on the latest one.
     */
    private VideoPlayerPingbackUtil pingbackUtil;

    private Activity activity;

    /**
     * Order matters here: addPlayerListener does nothing while playerHost is null, so playerHost
     * is built before the two adds and handed to the model last, already holding both entries.
     */
    public VideoPlayerController(Activity mActivity) {
        this.activity = mActivity;

        playerControl = new VideoPlayerModel(activity);

        // The model reports panel-level events back through this controller's PanelListener
        // methods.
        playerControl.setPanelListener(this);


        //监听网络变化通知
        registerNetworkReceiver();
        playerHost = new MultiPlayerListener() {
            @Override
            public Activity getActivity() {
                return activity;
            }
        };

        //动态添加listener
        addPlayerListener(this);
        //添加playerModel本身的listener
        addPlayerListener(playerControl.getPlayerListener());

        playerControl.setPlayerListener(playerHost);
    }

    /**
     * The receiver is built once with this controller as its listener and registered for the
     * connectivity-change broadcast on the constructor's activity.
     */
    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkStatusReceiver(this);
        }
        activity.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void seekToPosition(long position) {
        if (playerControl != null) {
            playerControl.seekTo(position);
        }
    }

    /**
     * Updates the play button on every panel already built, not just the current one, so a panel
     * switched to later already shows the right state; onPlaying and onPaused call it.
     */
    public void setPanelsPlaying(boolean playing) {
        if (portraitPanel != null) {
            portraitPanel.setPlayButtonState(playing);
        }
        if (landscapePanel != null) {
            landscapePanel.updatePlayButton(playing);
        }
        if (vipPanel != null) {
            vipPanel.setPlayButtonState(playing);
        }
    }

    /**
     * 清除试看提示
     */
    private void clearTrialTips() {
        trySeeTips = null;
    }

    /**
     * Trial tip built by onTrialWatchingStart and not shown there; showTrialTips, onActivityResume
     * and onViewCreated display it, while doPlay and resetPlayState clear it.
     */
    private IPanelPieceBean.AbsBottomTipsTrySee trySeeTips;


    /**
     * The current panel is hidden first so the tip is not covered; the tip goes through
     * onBottomTipsChanged, so nothing appears unless screenMode is 2.
     */
    private void showTrialTips() {
        if (trySeeTips != null) {
            togglePanel(false);
            onBottomTipsChanged(trySeeTips);
        }
    }

    /**
     * 点击截图
     */
    public void capturePicture() {
        if (playerControl == null) {
            return;
        }
        playerControl.capturePicture();
    }

    public void setCapturePictureListener(ICapturePictureListener listener) {
        if (playerControl == null) {
            return;
        }
        playerControl.setCapturePictureListener(listener);
    }

    public void changeBitRate(PlayerRate bitRate) {
        if (playerControl != null) {
            playerControl.changeBitRate(bitRate);
        }
    }

    @Override
    public void onBufferingUpdate(boolean isStartBuffering) {
        // Stored before any early return so the tips' isBuffering query reflects the last report
        // even when the visible indicator is left alone.
        buffering = isStartBuffering;
        // ensureBottomTips reads the container's layers, so setPlayerContainer must have run
        // before the first buffering report.
        ensureBottomTips();
        if (bottomTipsManager != null) {
            //开始缓冲但未在播放时不更新提示
            if (isStartBuffering && !playerControl.isPlaying()) {
                // This early return also skips componentCallback, so the host hears nothing of a
                // buffering start while not playing; a buffering end always gets through.
                return;
            }
            bottomTipsManager.setBufferingVisible(isStartBuffering);
        }
        if (componentCallback != null) {
            componentCallback.onBufferingUpdate(isStartBuffering);
        }
    }

    public void doChangeVideoSize(int videoWidth, int videoHeight, int scaleType, int sdkScaleType) {
        if (playerControl == null) {
            return;
        }
        playerControl.doChangeVideoSize(videoWidth, videoHeight, scaleType, sdkScaleType);
    }

    public BitRateInfo getCurrentCodeRates() {
        if (playerControl != null) {
            return playerControl.getCurrentCodeRates();
        }
        return null;
    }

    public QYVideoView getQYVideoView() {
        if (playerControl != null) {
            return playerControl.getQYVideoView();
        }
        return null;
    }

    /**
     * 100 is the fallback when there is no model; the same integer scale goes to
     * changePlaybackSpeed and comes back in onSpeedChanged.
     */
    public int getPlaybackSpeed() {
        if (playerControl == null) {
            return 100;
        }
        return playerControl.getPlaybackSpeed();
    }

    public void hideTips() {
        if (bottomTipsManager != null) {
            bottomTipsManager.hideBottomTips();
        }
    }

    /**
     * Closes popups on every built panel, whether or not it is the current one.
     */
    public void hidePanels() {
        if (vipPanel != null) {
            vipPanel.hideAllPopups();
        }
        if (portraitPanel != null) {
            portraitPanel.hideAllPopups();
        }
        if (landscapePanel != null) {
            landscapePanel.hideAllPopups();
        }
    }

    public boolean isPanelVisible() {
        // False until a panel has been chosen; otherwise it gives the current panel's isLocked
        // answer.
        return currentPanel != null && currentPanel.isLocked();
    }

    public void showRightPanelIfAny() {
        // Only panels implementing PanelHost have a right panel; touch blocking set by
        // setRightPanelVisible is lifted before 10 is passed to showRightPanel as given.
        if (currentPanel instanceof PanelHost) {
            ((PanelHost) currentPanel).setTouchBlocked(false);
            ((PanelHost) currentPanel).showRightPanel(10);
        }
    }

    public void refreshPanels() {
        // Re-selects the active panel for the current mode and container state and hides the
        // others, so the panel shown next is the one matching the present state.
        updatePanels();
        if (currentPanel != null) {
            currentPanel.showPanel();
        }
    }

    /**
     * If any built panel reports isBlocked, back is consumed with nothing done and that panel
     * keeps its state; only when none blocks does the activity finish.
     */
    public void handleBack() {
        if (vipPanel != null && vipPanel.isBlocked()) {
            return;
        }
        if (portraitPanel != null && portraitPanel.isBlocked()) {
            return;
        }
        if (landscapePanel != null && landscapePanel.isBlocked()) {
            return;
        }
        activity.finish();
    }

    @Override
    public void onActivityCreate() {
        // Unlike the other lifecycle methods this one builds the tips layer, so the container must
        // already be set when the activity is created.
        ensureBottomTips();
        bottomTipsManager.onActivityCreate();
    }

    @Override
    public void onActivityDestroy() {
        if (networkReceiver != null) {
            // Needed because the constructor registered this receiver on the same activity;
            // Android reports a leaked receiver if an activity is destroyed with one still
            // registered.
            activity.unregisterReceiver(networkReceiver);
        }
        if (playerControl != null) {
            playerControl.onActivityDestroy();
        }
        if (currentPanel != null) {
            currentPanel.onActivityDestroy();
        }
        if (bottomTipsManager != null) {
            bottomTipsManager.onActivityDestroy();
        }
        if (!shortVideo && pingbackUtil != null) {
            pingbackUtil.pause();
        }
    }

    @Override
    public void onActivityPause() {
        if (playerControl != null) {
            playerControl.onActivityPause();
        }
        if (bottomTipsManager != null) {
            bottomTipsManager.onActivityPause();
        }
        if (currentPanel != null) {
            currentPanel.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (playerControl != null) {
            playerControl.onActivityResume();
        }
        // A pending trial tip is offered again on return to the foreground, before the tips
        // manager resumes; it goes through setBottomTips, so that method's mode check and panel
        // hiding apply.
        if (trySeeTips != null ) {
            setBottomTips(trySeeTips);
        }
        if (bottomTipsManager != null) {
            bottomTipsManager.onActivityResume();
        }
        if (currentPanel != null) {
            currentPanel.onActivityResume();
        }
    }

    @Override
    public void onActivityStop() {
        if (playerControl != null) {
            playerControl.onActivityStop();
        }
        if (currentPanel != null) {
            currentPanel.onActivityStop();
        }
        if (bottomTipsManager != null) {
            bottomTipsManager.onActivityStop();
        }
    }



    @Override
    public void updateBarrageConfig(int config) {
        if (componentCallback != null) {
            componentCallback.updateBarrageConfig(config);
        }
    }

    @Override
    public void onAdStateChange(int adState) {
        // Only states 0 and 1 are handled and any other value is ignored; for 1 the pre-play
        // loading overlay is hidden before onAdStart runs.
        switch (adState) {
            case 0:
                onAdFinish();
                break;
            case 1:
                onRequestShowOrHideLoadingBeforePlay(false);
                onAdStart();
                break;
        }
    }

    @Override
    public boolean onAdUIEvent(int type, PlayerCupidAdParams adParams) {
        //广告请求切换全屏
        if (type == 8) {
            boolean isFullScreen = PlayToolsHelper.isActivityFullScreen(activity);

            PlayToolsHelper.setFullScreen(activity, !isFullScreen);
            return true;
        }
        return false;
    }

    /**
     * Reads only_play_audio from a track's JSON extension text; a missing key or unparsable text
     * both give 0. Example: {"only_play_audio":1} gives 1, while "abc" prints the JSONException
     * and gives 0.
     */
    private int getOnlyPlayAudio(String extendInfo) {
        int onlyPlayAudio = 0;
        JSONObject eInfo = null;
        try {
            eInfo = new JSONObject(extendInfo);
            onlyPlayAudio = eInfo.optInt("only_play_audio", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return onlyPlayAudio;
    }

    /**
     * While an ad runs, the loading overlay and the current panel are hidden and the tips layer is
     * told an ad is playing; onAdFinish clears that flag again.
     */
    private void onAdStart() {
        setLoadingOverlay(false);

        togglePanel(false);

        ensureBottomTips();
        if (bottomTipsManager != null) {
            bottomTipsManager.setAdPlaying(true);
        }
    }

    private void onAdFinish() {

        ensureBottomTips();
        if (bottomTipsManager != null) {
            bottomTipsManager.setAdPlaying(false);
        }
    }

    @Override
    public void onCompletion() {
        // Stops with playEnd false, shows the panel again only when the activity is a
        // VideoDetailView whose current index is 3, and pauses the tracker for non-short videos.
        stopPlayback(false);
        if (activity instanceof VideoDetailView) {
            if (((VideoDetailView)activity).getCurrentIndex() == 3) {
                togglePanel(true);
            }
        }
        if (!shortVideo && pingbackUtil != null) {
            pingbackUtil.pause();
        }
    }

    public void pause() {
        if (playerControl != null) {
            playerControl.pause();
        }
    }

    @Override
    public void onError(PlayerError playerError) {
        if (playerControl != null) {
            // With a simplified big core, the four listed error codes attach code 12; any other
            // error, or any error with the full core, attaches code 23. Both go on the container's
            // overlying mask anchor, so the container must be set.
            if (DLController.getInstance().checkIsSimplifiedBigCore()) {
                //精简内核下的这些错误码单独处理
                switch (playerError.getErrorCode()){
                    case 800:
                    case 4017:
                    case 655361:
                    case 655362:
                        playerControl.attachToContainer(12, container.getAnchorMaskLayerOverlying(), true);
                        return;
                }
            }
            playerControl.attachToContainer(23, container.getAnchorMaskLayerOverlying(), true);
        }

    }

    @Override
    public void onErrorV2(PlayerErrorInfo playerErrorInfo) {
        // Same mapping as onError, except the switch reads the info's business code rather than an
        // error code.
        if (playerControl != null) {
            if (DLController.getInstance().checkIsSimplifiedBigCore()) {
                switch (playerErrorInfo.getBusiness()){
                    case 800:
                    case 4017:
                    case 655361:
                    case 655362:
                        playerControl.attachToContainer(12, container.getAnchorMaskLayerOverlying(), true);
                        return;
                }
            }
            playerControl.attachToContainer(23, container.getAnchorMaskLayerOverlying(), true);
        }
    }

    @Override
    public void onMovieStart(String userdata) {
        // A stored trial tip, if any, is shown first; for non-short videos a new tracker then
        // replaces the previous one, taking an empty video id when doPlay has not yet stored play
        // data.
        showTrialTips();
        if (!shortVideo) {
            pingbackUtil = new VideoPlayerPingbackUtil();
            pingbackUtil.setSourceType(1);
            pingbackUtil.addContextParams(getActivity());
            pingbackUtil.setVideoId(playData == null ? "" : playData.getAlbumId());
            pingbackUtil.addPlayerInfo(playerControl == null ? null : playerControl.getQYVideoView());
            pingbackUtil.start();
        }
    }

    @Override
    public void onPaused() {
        // Updates every built panel's play button before the tracker is told.
        setPanelsPlaying(false);
        if (!shortVideo && pingbackUtil != null) {
            pingbackUtil.finish();
        }
    }

    @Override
    public void onPlaying() {
        // Updates every built panel's play button, then resumes the tracker for non-short videos.
        setPanelsPlaying(true);
        if (!shortVideo && pingbackUtil != null) {
            pingbackUtil.resume();
        }
    }

    @Override
    public void onPrepared() {
        // Each prepared video resets the tips' trial state, building the tips layer first if
        // needed.
        ensureBottomTips();
        if (bottomTipsManager != null) {
            bottomTipsManager.resetTrySee();
        }
    }

    /**
     * Attaches or detaches code 21 on the overlying mask anchor;
     * onRequestShowOrHideLoadingBeforePlay makes the same call for outside callers.
     */
    private void setLoadingOverlay(boolean show) {
        if (playerControl != null) {
            playerControl.attachToContainer(21, container.getAnchorMaskLayerOverlying(), show);
        }
    }

    public void onRequestShowOrHideLoadingBeforePlay(boolean show) {
        if (playerControl != null) {
            playerControl.attachToContainer(21, container.getAnchorMaskLayerOverlying(), show);
        }
    }

    @Override
    public void onProgressChanged(long currentPosition) {
        // Progress goes only to the current panel and only while it is showing; hidden and
        // non-current panels get no ticks.
        if (currentPanel != null && currentPanel.isShowing()) {
            currentPanel.onProgressChanged(currentPosition);
        }
    }

    @Override
    public void onRateChange(boolean isChanging, PlayerRate fromRate, PlayerRate toRate) {
        // Only a PanelClickHost panel gets a tip built here; other panels that implement
        // IOnTrackInfoUpdateListener receive the raw rate event, and any other panel gets nothing.
        if (currentPanel instanceof PanelClickHost) {
            // The anonymous tip captures this call's arguments, so every later read returns this
            // event's target rate and flag.
            IPanelPieceBean.IBottomTipsChangeRate panelTip = new IPanelPieceBean.IBottomTipsChangeRate() {
                @Override
                public boolean isRateChanging() {
                    return !isChanging;
                }

                @Override
                public String getCodeRateName() {
                    return toRate.getDescription();
                }

                @Override
                public PlayerRate getTargetRate() {
                    return toRate;
                }

                @Override
                public long showDuration() {
                    return isChanging ? 2000 : -1;
                }
            };
            // While the change is in progress the tip is shown for 2000 ms through setBottomTips;
            // once it completes, it is updated through onBottomTipsChanged with a duration of -1.
            if (isChanging) {
                setBottomTips(panelTip);
            } else {
                onBottomTipsChanged(panelTip);
            }
        } else if (currentPanel instanceof IOnTrackInfoUpdateListener) {
            ((IOnTrackInfoUpdateListener) currentPanel).onRateChange(isChanging, fromRate, toRate);
        }

    }

    @Override
    public void onAudioTrackChange(boolean isChanging, AudioTrack fromTrack, AudioTrack targetTrack) {
        // Both tracks must be non-null, since their extension info is read before anything else is
        // checked.
        int fromOnlyPlayAudio = getOnlyPlayAudio(fromTrack.getExtendInfo());
        int toOnlyPlayAudio = getOnlyPlayAudio(targetTrack.getExtendInfo());

        // A language change wins over a type change. Otherwise a type tip appears only when both
        // tracks share the same only_play_audio flag and differ in type. Example: language 1, type
        // 0, flag 0 to language 1, type 1, flag 0 gives the type tip; flag 0 to flag 1 gives none.
        if (fromTrack.getLanguage() != targetTrack.getLanguage()) {
            IPanelPieceBean.IBottomTipsLanguage panelTip = new IPanelPieceBean.IBottomTipsLanguage() {

                @Override
                public boolean isLanguageChanging() {
                    return !isChanging;
                }

                @Override
                public int getLanguageType() {
                    return targetTrack.getLanguage();
                }

                @Override
                public long showDuration() {
                    return isChanging ? 2000 : -1;
                }
            };
            // As with the rate tip, an in-progress change shows through setBottomTips for 2000 ms
            // and a finished one updates through onBottomTipsChanged with -1.
            if (isChanging) {
                setBottomTips(panelTip);
            } else {
                onBottomTipsChanged(panelTip);
            }
        } else if (fromOnlyPlayAudio == toOnlyPlayAudio && fromTrack.getType() != targetTrack.getType()) {
            IPanelPieceBean.IBottomTipsDolby panelTip = new IPanelPieceBean.IBottomTipsDolby() {
                @Override
                public long getDolbyTrialWatchingEndTime() {
                    // Read when the tips layer asks, not when the tip is built; without a model
                    // the end time reads as 0.
                    if (playerControl == null) {
                        return 0;
                    }
                    return playerControl.getDolbyTrialWatchingEndTime();
                }

                @Override
                public boolean isDolbyChanging() {
                    return !isChanging;
                }

                @Override
                public int getFromType() {
                    return fromTrack.getType();
                }

                @Override
                public int getToType() {
                    return targetTrack.getType();
                }

                @Override
                public long showDuration() {
                    return isChanging ? 2000 : -1;
                }
            };
            if (isChanging) {
                setBottomTips(panelTip);
            } else {
                onBottomTipsChanged(panelTip);
            }
        }
    }

    @Override
    public void onSpeedChanged(int speed) {
        // The current panel is told of the new speed first; the speed tip, shown for 3000 ms, is
        // left out while that panel reports isSpeedBoosting, and nothing happens at all when no
        // panel exists.
        if (currentPanel != null) {
            currentPanel.onSpeedChanged(speed);
            if (!currentPanel.isSpeedBoosting) {
                onBottomTipsChanged(new IPanelPieceBean.IBottomTipsChangeSpeed() {
                    @Override
                    public int getCurrentSpeed() {
                        return speed;
                    }

                    @Override
                    public long showDuration() {
                        return 3000;
                    }
                });
            }
        }
    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        // A null subtitle still produces a tip, with a null name, shown for 2000 ms through
        // onBottomTipsChanged.
        onBottomTipsChanged(new IPanelPieceBean.IBottomTipsSubtitle() {
            @Override
            public String getSubtitleName() {
                return subtitle == null ? null : subtitle.getLanguage();
            }

            @Override
            public long showDuration() {
                return 2000;
            }
        });
    }

    public void setPlayerContainer(BadaPlayerContainer container) {
        // The container is cast to View, so it must be one; touches on it are routed to the
        // current panel from then on.
        this.container = container;
        attachTouchListener((View) container);
    }

    /**
     * 获取影片文件大小
     * @return 返回当前码率对应的影片文件大小，获取失败返回0
     */
    public long getFileSize() {
        long size = 0;
        if (playerInfo != null && playerInfo.getVideoInfo() != null
                && playerInfo.getVideoInfo().getPlayerDataSizeInfos() != null
                && !playerInfo.getVideoInfo().getPlayerDataSizeInfos().isEmpty()
                && playerControl != null
                && playerControl.getCurrentCodeRates() != null
                && playerControl.getCurrentCodeRates().getCurrentBitRate() != null) {
            PlayerRate rate = playerControl.getCurrentCodeRates().getCurrentBitRate();
            for (PlayerDataSizeInfo info : playerInfo.getVideoInfo().getPlayerDataSizeInfos()) {
                // The current rate's numeric value is turned into text and matched against each
                // entry's rate type, and the first match wins. Example: rate 4 matches an entry
                // whose type is "4"; with no match the size stays 0.
                if (TextUtils.equals(rate.getRate() + "", info.getRateType())) {
                    size = info.getLen();
                    break;
                }
            }
        }
        return size;
    }

    public void attachTouchListener(View view) {
        if (view == null) {
            return;
        }
        // Returning true consumes every touch on the view, even when no panel exists yet to
        // receive it, so the view's own onTouchEvent and click handling do not run.
        view.setOnTouchListener((v, event) -> {
            dispatchTouch(event);
            return true;
        });
    }

    private void dispatchTouch(MotionEvent event) {
        if (currentPanel != null) {
            currentPanel.handleTouchEvent(event);
        }
    }

    public void attachToContainer(ViewGroup container) {
        if (container == null) {
            return;
        }
        // A null group is ignored; otherwise it goes to the model's setContainer, apart from the
        // BadaPlayerContainer that panels and tips use.
        playerControl.setContainer(container);

    }

    public void applyConfig(VideoViewConfig config) {
        // Choosing the panel first makes sure the one for the current mode exists; the config then
        // goes to every panel built so far, and a panel built later does not receive it from here.
        updatePanels();
        if (portraitPanel != null) {
            portraitPanel.setConfig(config);
        }
        if (landscapePanel != null) {
            landscapePanel.applyConfig(config);
        }
        if (vipPanel != null) {
            vipPanel.applyConfig(config);
        }
    }

    private void updatePanels() {
        // Mode 2 always selects the vip panel; any other mode chooses portrait or landscape by the
        // container's interactive flag. Every built panel other than the chosen one then has its
        // panel and tips hidden.
        if (screenMode == 2) {
            ensureVipPanel();
        } else {
            ensurePanelForMode();
        }

        if (currentPanel != portraitPanel && portraitPanel != null) {
            portraitPanel.hidePanelAndTips();
        }
        if (currentPanel != landscapePanel && landscapePanel != null) {
            landscapePanel.hidePanelAndTips();
        }
        if (currentPanel != vipPanel && vipPanel != null) {
            vipPanel.hidePanelAndTips();
        }
    }

    private void ensureVipPanel() {
        // Built once and reused; it takes the click listener current at build time, and
        // setClickListener keeps it up to date afterwards.
        if (vipPanel == null) {
            vipPanel = new LandscapePanel(activity, container);
            vipPanel.setPlayerCallback(this);
            vipPanel.setPlayer(playerControl);
            vipPanel.setPlayerComponentClickListener(clickListener);
        }
        currentPanel = vipPanel;
    }

    private void ensureBottomTips() {
        // The presenter, a layer view over the container's piecemeal anchors below and above, and
        // the state query are built together once; later calls do nothing. The view gets the
        // presenter and the presenter gets both view and query, linking each side to the other.
        if (bottomTipsManager == null) {
            bottomTipsManager = new TipsPanelPresenter(VideoPlayerController.this);
            TipsPanelView view = new TipsPanelLayer(activity, container.getAnchorPiecemealLayerBelow(), container.getAnchorPiecemealLayerAbove());
            view.setPresenter(bottomTipsManager);
            // Most answers read the model at call time and fall back to false or 0 without one;
            // isBuffering instead returns the last report stored by onBufferingUpdate.
            tipsStateProvider = new PlayerStateQuery() {
                public boolean isPrepared() {
                    if (playerControl != null) {
                        return playerControl.isPlayerPrepared();
                    }
                    return false;
                }

                public boolean isLiveVideo() {
                    if (playerControl != null) {
                        return playerControl.isLive();
                    }
                    return false;
                }

                @Override
                public long getCurrentPosition() {
                    if (playerControl != null) {
                        return playerControl.getCurrentPosition();
                    }
                    return 0;
                }

                public boolean isDolbyTrack() {
                    AudioTrackInfo trackInfo = playerControl.getAudioTrackInfo();
                    if (trackInfo == null) {
                        return false;
                    }
                    return AudioTrackUtils.hasDolbyTrack(trackInfo);
                }

                @Override
                public boolean isInTrialWatchingState() {
                    if (playerControl != null) {
                        return playerControl.isInTrialWatchingState();
                    }
                    return false;
                }

                @Override
                public boolean isPaused() {
                    // Paused and completed come from the player's current state object, completed
                    // reading its stopped flag; a missing state counts as neither.
                    IState state = playerControl != null ? playerControl.getCurrentState() : null;
                    return state != null && state.isOnPaused();
                }

                @Override
                public boolean isBuffering() {
                    return buffering;
                }

                @Override
                public boolean isCompleted() {
                    IState state = playerControl != null ? playerControl.getCurrentState() : null;
                    return state != null && state.isOnStopped();
                }
            };
            bottomTipsManager.setView(view);
            bottomTipsManager.setPlayerStateQuery(tipsStateProvider);
        }
    }

    private void ensurePanelForMode() {

        // True only when the container, its config and its base video view all exist and the view
        // reports interactive; any missing link selects the portrait panel.
        boolean fullScreen = container != null && container.getVideoViewConfig() != null
                && container.getVideoViewConfig().getIBaseVideoView() != null
                && container.getVideoViewConfig().getIBaseVideoView().isInteractive();

        if (!fullScreen) {
            // Each panel is built once with this controller as its listener, the model, and the
            // click listener current at that moment.
            if (portraitPanel == null) {
                portraitPanel = new PortraitPanel(activity, container);
                portraitPanel.setFullscreenPanelListener(this);
                portraitPanel.setPlayer(playerControl);
                portraitPanel.setClickListener(clickListener);
            }
            currentPanel = portraitPanel;
        } else {
            if (landscapePanel == null) {
                landscapePanel = new PortraitFullScreenPanel(activity, container);
                landscapePanel.setPanelController(this);
                landscapePanel.setPlayer(playerControl);
                landscapePanel.setPlayerComponentClickListener(clickListener);
            }
            currentPanel = landscapePanel;
        }
    }

    @Override
    public void onViewCreated() {
        // Relays to the activity when it also implements PanelLifecycle, then shows a pending
        // trial tip straight through the tips manager, without the screenMode check, only for a
        // non-fun-VIP user while the current panel is hidden.
        if (activity instanceof PanelLifecycle) {
            ((PanelLifecycle)activity).onViewCreated();
        }
        if (tipsStateProvider != null && trySeeTips != null && componentCallback != null) {
            if (!componentCallback.isFunVip() && !currentPanel.isShowing()) {
                bottomTipsManager.updateBottomTips(trySeeTips);
            }
        }
    }

    @Override
    public void onViewDestroyed() {
        if (activity instanceof PanelLifecycle) {
            ((PanelLifecycle)activity).onViewDestroyed();
        }
        // Tips are hidden only if the tips layer was ever built, which a set tipsStateProvider
        // shows.
        if (tipsStateProvider != null) {
            bottomTipsManager.hideBottomTips();
        }
    }

    public void setComponentCallback(VideoStateCallback componentCallback) {
        this.componentCallback = componentCallback;
    }

    /**
     * 请求获取影片信息的回调
     */
    @Override
    public void fetchCurrentPlayDetailSuccess(com.iqiyi.video.qyplayersdk.model.PlayerInfo playerInfo) {
        // Kept for getFileSize, which looks up the size of the current rate in this detail.
        this.playerInfo = playerInfo;
        //刷新权益面板
        refreshVipPanel();
    }

    public void refreshVipPanel() {
        // Does nothing until the vip panel has been built by a switch to mode 2.
        if (vipPanel != null) {
            vipPanel.reset();
        }
    }


    public void setScreenMode(int mode) {
        // Setting the same mode again is a no-op, so the panel switch below runs only on a real
        // change.
        if (screenMode == mode) {
            return;
        }
        screenMode = mode;

        // Visibility of all three panels is sampled before the switch. Example: from mode 1 to 2
        // with the portrait panel showing, portrait gets setComponentEnabled(2, false), the vip
        // panel is built and selected, then it gets setComponentEnabled(2, true).
        boolean showVip = vipPanel != null && vipPanel.isShowing();
        boolean showPortrait = portraitPanel != null && portraitPanel.isShowing();
        boolean showLandscape = landscapePanel != null && landscapePanel.isShowing();
        if (currentPanel != null) {
            currentPanel.setComponentEnabled(screenMode, false);
        }

        updatePanels();

        if (currentPanel != null) {
            currentPanel.setComponentEnabled(screenMode, showVip || showPortrait || showLandscape);
        }

        // Reapplying the stored listener also reaches a panel that updatePanels just built.
        setClickListener(clickListener);
    }


    public void setBottomTips(IPanelPieceBean.IBottomTipsBean tipBean) {
        // Ignored outside screenMode 2 and for a null bean. Type-1 tips are hidden when the host
        // says fun VIP, shown when it says not, and dropped when no host callback is set; other
        // types are always shown.
        if (screenMode != 2) {
            return;
        }

        if (tipBean == null) {
            return;
        }

        //显示提示前先收起面板
        togglePanel(false);

        ensureBottomTips();
        if (bottomTipsManager != null) {
            if (tipBean.getType() == 1) {
                if (componentCallback != null) {
                    if (componentCallback.isFunVip()) {
                        bottomTipsManager.hideBottomTips();
                    } else {
                        bottomTipsManager.showBottomTips(tipBean);
                    }
                }
            } else {
                bottomTipsManager.showBottomTips(tipBean);
            }
        }

        // Types 3 to 6 (rate, subtitle, dolby, language) have the landscape panel redraw the
        // text of that control (bit stream, subtitle, dolby, audio track).
        if(tipBean.getType() == 3){
            if (vipPanel != null) {
                vipPanel.initGestures();
            }
        }else if(tipBean.getType() == 6){
            if (vipPanel != null) {
                vipPanel.refreshSubtitleText();
            }
        }else if(tipBean.getType() == 4){
            if (vipPanel != null) {
                vipPanel.refreshEpisodeText();
            }
        }else if(tipBean.getType() == 5){
            if (vipPanel != null) {
                vipPanel.reInit();
            }
        }
    }

    public void setPlaybackSpeed(int speed) {
        if (playerControl == null) {
            return;
        }
        playerControl.changePlaybackSpeed(speed);
    }

    public void setNetworkListener( NetworkStatusReceiver.NetworkStateListener networkListener) {
        this.networkListener = networkListener;
    }
    /**
     * 网络状态监听
     */
    @Override
    public void onNetworkStateChanged(int netWorkType, int netWorkState) {
        // Passes type and state on unchanged; with no outside listener the change is dropped.
        if (networkListener != null) {
            networkListener.onNetworkStateChanged(netWorkType, netWorkState);
        }
    }
    /**
     * Last play data accepted by doPlay; onMovieStart reads its album id for the tracker.
     */
    private PlayData playData;
    /**
     * Set by setPlayerContainer; doPlay refuses to run without it, and panels, tips and overlay
     * calls all read it.
     */
    private BadaPlayerContainer container;

    public void doPlay(PlayData playData, QYPlayerConfig config) {
        // Null play data or no container makes this a no-op. Otherwise the previous video's trial
        // tip and data are dropped and the loading overlay is shown; onAdStart and
        // onRequestShowOrHideLoadingBeforePlay(false) are the calls here that hide it.
        if (playData == null || container == null) {
            return;
        }
        this.playData = playData;


        clearTrialTips();


        setLoadingOverlay(true);
        //数据重置
        trialWatchingData = null;
        playerControl.doPlay(playData, config);
    }

    /**
     * Read by the trial tip's getTrialWatchingData at call time, so clearing it makes an already
     * built tip report null.
     */
    private TrialWatchingData trialWatchingData =  null;

    /**
     * The trial state of the video being played is dropped (the user has become VIP), as doPlay
     * drops it for a new video.
     */
    public void resetPlayState() {
        clearTrialTips();
        trialWatchingData = null;
    }

    public void requestBuyInfo(@Nullable IPlayerRequestCallBack<AbsBuyInfo> callback){
        // The callback, which may be null, is passed straight to the model's loadBuyInfo.
        playerControl.loadBuyInfo(callback);
    }

    @Override
    public void onTrialWatchingStart(TrialWatchingData data) {

        // Stores the data and builds a new trial tip without showing it. The tip's id getters read
        // the model at call time and give empty strings without one, its duration is -1, and it
        // reports isOperationHidden as true.
        this.trialWatchingData = data;
        trySeeTips = new IPanelPieceBean.AbsBottomTipsTrySee() {
            @Override
            public String getAId() {
                return playerControl == null ? "" : playerControl.getVideoId();
            }

            @Override
            public TrialWatchingData getTrialWatchingData() {
                return trialWatchingData;
            }

            @Override
            public String getTvId() {
                return playerControl == null ? "" : playerControl.getAlbumId();
            }

            @Override
            public String getVideoTitle() {
                return playerControl == null ? "" : playerControl.getTvId();
            }

            @Override
            public String getFc() {
                return "9598a412ec1e16f9";
            }

            @Override
            public String getFr() {
                return "P-VIP-0001";
            }

            @Override
            public boolean isOperationHidden() {
                return true;
            }

            @Override
            public long showDuration() {
                return -1;
            }
        };
    }

    public void start() {
        if (playerControl != null) {
            playerControl.start();
        }
    }

    public void release() {
        // Calls the model's prepare and drops the trial data; the stored trial tip is not cleared
        // here.
        playerControl.prepare();
        trialWatchingData =  null;
    }

    public void stopLoad() {
        if (playerControl != null) {
            playerControl.stopLoad();
        }
    }

    public void stopPlayback(boolean playEnd) {
        // playEnd is passed through unchanged; onCompletion calls this with false.
        if (playerControl != null) {
            playerControl.stopPlayback(playEnd);
        }
    }

    public void togglePanel(boolean show) {
        // Acts only on the current panel and does nothing before updatePanels has chosen one.
        if (currentPanel != null) {
            if (show) {
                currentPanel.showPanel();
            } else {
                currentPanel.hidePanel();
            }
        }
    }
    public void setClickListener(IPlayerComponentClickListener clickListener) {
        // Stored for panels built later and pushed to each panel already built.
        this.clickListener = clickListener;
        if (portraitPanel != null) {
            portraitPanel.setClickListener(clickListener);
        }
        if (landscapePanel != null) {
            landscapePanel.setPlayerComponentClickListener(this.clickListener);
        }
        if (vipPanel != null) {
            vipPanel.setPlayerComponentClickListener(this.clickListener);
        }
    }

    @Override
    public void onBottomTipsChanged(IPanelPieceBean.IBottomTipsBean panelBean) {
        // Like setBottomTips, it is ignored outside screenMode 2 and hides the panel first, but it
        // calls updateBottomTips with no type or fun-VIP check; a null bean still hides the panel.
        if (screenMode != 2) {
            return;
        }
        togglePanel(false);

        ensureBottomTips();

        if (bottomTipsManager != null && panelBean != null) {
            bottomTipsManager.updateBottomTips(panelBean);
        }
    }

    public void setRightPanelVisible(boolean visible) {
        // Passes the flag to setTouchBlocked on a PanelHost panel; any other panel ignores it, and
        // showRightPanelIfAny clears the block.
        if (currentPanel instanceof PanelHost) {
            ((PanelHost) currentPanel).setTouchBlocked(visible);
        }
    }

    public void addPlayerListener(PlayerDefaultListener listener) {
        // A no-op while playerHost is null; the constructor builds playerHost before its own two
        // calls.
        if (playerHost != null) {
            playerHost.addListener(listener);
        }
    }

    public void removePlayerListener(PlayerDefaultListener listener) {
        if (playerHost != null) {
            playerHost.removeListener(listener);
        }
    }

    public void releaseTips() {
        // Releases the tips presenter only if ensureBottomTips has built it.
        if (tipsStateProvider != null) {
            bottomTipsManager.release();
        }
    }

    public void setShortVideoComicVideoListener(ComicVideoListener listener) {
        // Marks the controller as short-video for the rest of its life, turning off pingback
        // tracking, before handing the listener to the model.
        shortVideo = true;
        if (playerControl != null){
            playerControl.setShortVideoComicVideoListener(listener);
        }
    }
    public void setComicVideoListener(ComicVideoListener listener) {
        // Unlike the short-video variant, this leaves shortVideo unchanged, so pingback tracking
        // continues.
        if (playerControl != null){
            playerControl.setComicVideoListener(listener);
        }
    }

}
