/*
 * Builds the base player controller view that sits over a live video view, relaying player,
 * network, ad, orientation and trial events to three managers: mask layers, bottom tips and
 * extension layers. Subclasses supply the layout and the three managers; the constructor builds
 * them, registers a network receiver and posts an initial mask. Playback callbacks then pick which
 * mask or tip to show, while the screen-mode, lock and visibility events fan out to every manager
 * and to registered listeners. The gravity sensor is created lazily once play data loads, and
 * rotation requests pass through a gate built from the enable flag, the lock state and the movie
 * flag.
 */
package com.velreren.zt.live.player.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.ControlVisibilityListener;
import com.velreren.zt.live.player.EventTracker;
import com.velreren.zt.live.player.ExtendCallback;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenChangeListener;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.TrackCallback;
import com.velreren.zt.live.player.bottomtip.TipsManager;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefCustomTips;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefDolbyTips;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefTrySeeTips;
import com.velreren.zt.live.player.bottomtip.bean.IBottomTipsBean;
import com.velreren.zt.live.player.bottomtip.controller.BaseTipController;
import com.velreren.zt.live.player.bottomtip.controller.DefChangeDolbyTipController;
import com.velreren.zt.live.player.masklayer.IMaskController;
import com.velreren.zt.live.player.masklayer.MaskInterceptor;
import com.velreren.zt.live.player.masklayer.MaskLayerManager;
import com.velreren.zt.live.player.masklayer.bean.MaskBean;
import com.velreren.zt.live.player.masklayer.bean.MaskErrorBean;
import com.velreren.zt.live.player.masklayer.bean.MaskInitBean;
import com.velreren.zt.live.player.masklayer.bean.MaskLoadingBean;
import com.velreren.zt.live.player.masklayer.bean.MaskNetWorkBean;
import com.velreren.zt.live.player.masklayer.bean.MaskNormalBean;
import com.velreren.zt.live.player.masklayer.bean.MaskPayBean;
import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.CommonUserInfo;
import com.velreren.zt.live.player.model.LiveStatus;
import com.velreren.zt.live.player.model.PlayData2;
import com.velreren.zt.live.player.model.PlayerErrorInfo;
import com.velreren.zt.live.player.model.TrialInfo;
import com.velreren.zt.live.player.model.TrialTipsData;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.MultiViewDisplayMode;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.player.network.NetworkStatusReceiver;
import com.velreren.zt.live.player.player.BuyInfoCallback;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.ui.extlayer.ExtLayer;
import com.velreren.zt.live.player.ui.extlayer.ExtLayerView;
import com.velreren.zt.live.player.ui.extlayer.IExtLayerManager;
import com.velreren.zt.live.player.ui.screens.ScreenModeCallback;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.player.util.FreeFlowUtil;
import com.velreren.zt.live.player.util.GravitySensor;
import com.velreren.zt.live.player.util.NetworkUtils;
import com.velreren.zt.live.player.widgets.DialogSheet;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsControllerView extends FrameLayout implements IPlayerController, ViewStateListener,
        NetworkStatusReceiver.NetworkStatusListener, ScreenModeCallback {
    /**
     * Held only for subclasses; this class stores it through setTrackCallback and never calls it.
     */
    protected TrackCallback trackCallback;
    private DialogSheet dialogSheet;
    /**
     * Trial tip built by onTrialTipsChanged, shown on the next onMovieStart and released by
     * releaseTrySee, including on the before_playback player event.
     */
    private AbsDefTrySeeTips trySeeTips;

    protected ILivePlayer livePlayer = null;
    protected LiveVideoView liveVideoView = null;
    protected IExtLayerManager extLayerManager = null;
    protected TipsManager tipsManager = null;
    protected MaskLayerManager maskLayerManager = null;
    private NetworkStatusReceiver networkReceiver = null;
    private GravitySensor gravitySensor = null;

    private final List<ControlVisibilityListener> visibilityListeners = new ArrayList<>();
    private final List<ScreenChangeListener> screenListeners = new ArrayList<>();

    /**
     * Last mode passed to onScreenModeChanged; handleKeyCode reads it to decide between leaving
     * landscape and going back.
     */
    private ScreenMode screenMode = ScreenMode.PORTRAIT;
    private boolean movieMode = false;
    /**
     * Set true when a movie starts, and reset on a switch to mobile data to whether the player was
     * playing; a later switch to WiFi resumes playback only when it is true.
     */
    private boolean movieStarted = false;
    private boolean controlsHidden = false;
    private boolean gravityEnabled = true;

    /**
     * While true, setVisible always hides this view and buffering updates show no loading mask.
     */
    protected boolean adActive = false;

    // 忽略移动网络提示，直接播放
    private boolean ignore4G = false;

    /**
     * Shared with the trial tip's getTrialTipsData, so the tip and checkTrySee work on the same
     * object.
     */
    private TrialTipsData trialTipsData = new TrialTipsData();

    public AbsControllerView(@NonNull Context context) {
        this(context, null);
    }

    public AbsControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs before initManagers so the subclass layout exists when the managers are
     * created. Both run inside the super constructor chain, so subclass field initializers have
     * not run yet when the abstract methods are called.
     */
    public AbsControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
        initManagers();
    }

    abstract void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr);

    /**
     * In this class isScreenLocked is always false, so the sensor enters normal mode unless a
     * subclass overrides the lock check.
     */
    private void updateGravitySensor() {
        if(gravitySensor != null) {
            if(isScreenLocked()) {
                gravitySensor.enterLockedModel();
            } else {
                gravitySensor.enterNormalModel();
            }
        }
    }

    /**
     * 准备相关的播放器组件，包含流程如下
     * 1.注册网络监听
     * 2.创建各个 manager
     * 3.设置初始默认的遮罩层
     */
    private void initManagers() {
        // 注册网络监听
        if (networkReceiver == null) {
            networkReceiver = new NetworkStatusReceiver(this);
        }
        // getActivity casts the context, so the receiver can be registered only when this view was
        // inflated with an Activity context.
        NetworkUtils.registerReceiver(getActivity(), networkReceiver);

        // 创建各个 manager
        extLayerManager = createExtLayerManager();
        maskLayerManager = createMaskLayerManager();
        tipsManager = createTipsManager();

        // 设置初始遮罩层
        postMaskLayer(new MaskInitBean());

    }

    /**
     * Guarded by gravitySensor == null, so repeated onPlayDataLoaded calls attach the sensor once.
     * A non-Activity context leaves it null, and every sensor call in this class then becomes a
     * no-op.
     */
    private void initGravitySensor() {
        if(getContext() != null && getContext() instanceof Activity && gravitySensor == null) {
            gravitySensor = new GravitySensor(getContext().getApplicationContext());
            SensorGravityListenerImpl gravityListener = new SensorGravityListenerImpl();
            gravitySensor.setGravityListener(gravityListener);
            gravitySensor.attach((Activity) getContext());
            updateGravitySensor();
        }
    }

    abstract MaskLayerManager createMaskLayerManager();

    abstract IExtLayerManager createExtLayerManager();

    abstract TipsManager createTipsManager();

    public void addLiveListener(LivePlayerListener listener) {
        liveVideoView.addLiveEventListener(listener);
    }

    public void stopPlay(boolean value) {
        getLivePlayer().stopPlay(value);
    }

    /**
     * Plain cast: throws ClassCastException when the context is not an Activity, for example a
     * wrapped context.
     */
    protected Activity getActivity() {
        return (Activity) getContext();
    }

    public IMaskController getCurrentMask() {
        return maskLayerManager != null ? maskLayerManager.getCurrentController() : null;
    }

    public int getDispatcherHashCode() {
        return liveVideoView == null ? 0 : liveVideoView.getDispatcherHashCode();
    }

    @Override
    public int getGravityModel() {
        // Returns 0 until the sensor exists, that is before onPlayDataLoaded or without an
        // Activity context.
        return gravitySensor != null ? gravitySensor.getGravityModel() : 0;
    }

    public ILivePlayer getLivePlayer() {
        return livePlayer;
    }

    public LiveVideoView getLiveVideoView() {
        return liveVideoView;
    }

    @Override
    public MaskLayerManager getMaskLayerManager() {
        return maskLayerManager;
    }

    public String getPlayerCoverUri() {
        return null;
    }

    /**
     * Dereferences livePlayer directly, so it must not be called before setLivePlayer.
     */
    public PlayData2 getPlayData() {
        return livePlayer.getPlayData();
    }

    @Override
    public ScreenMode getScreenMode() {
        return screenMode;
    }

    @Override
    public void hideBottomTips() {
        if (tipsManager != null) {
            tipsManager.hideAllTips();
        }
    }

    public boolean isControlsHidden() {
        return controlsHidden;
    }

    public boolean isPlayerAvailable() {
        return CutoutUtil.isNotchScreen(getActivity());
    }

    public boolean isIgnore4G() {
        return ignore4G;
    }

    public boolean isMovieMode() {
        return movieMode;
    }

    public boolean isPlayOnly() {
        return false;
    }

    public boolean isScreenLocked() {
        return false;
    }

    public boolean isLiveViewReady() {
        // With no video view attached it reports true.
        return liveVideoView != null ? liveVideoView.isSystemUiByPlayer() : true;
    }

    @Override
    public void onAdStateChange(int adState) {
        // State 1 hides this view and the controls and marks the ad active; state 0 reverses both.
        // Any other value leaves visibility alone but still runs the two calls below with false
        // and true, as if no ad were playing.
        if (adState == 1) {
            adActive = true;
            setVisible(false);
            controlsHidden = true;
            setControlVisible(false);
            showMaskLayer(new MaskNormalBean());
        } else if (adState == 0) {
            adActive = false;
            setVisible(true);
            controlsHidden = false;
            setControlVisible(true);
            showMaskLayer(new MaskNormalBean());
        }
        if (tipsManager != null) {
            tipsManager.onFullScreenChanged(adState == 1);
        }
        if (extLayerManager != null) {
            extLayerManager.setContainersVisible(adState != 1);
        }

    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        // The no-network check comes first, so the error mask shows even during an ad, before the
        // ad and bit-rate checks can return.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showMaskLayer(new MaskErrorBean(R.string.no_net, true));
        } else {
            // 广告期间不显示 loading
            if (adActive || !BitRateUtil.canShowLoading(getLivePlayer())) {
                return;
            }
            if (isBuffering) {
                showMaskLayer(new MaskLoadingBean());
            } else {
                // Ending a buffer swaps the loading mask for the normal one only when BitRateUtil
                // allows it; otherwise the loading mask stays.
                if (BitRateUtil.canHideLoading(getLivePlayer())) {
                    showMaskLayer(new MaskNormalBean());
                }
            }
        }
    }

    @Override
    public void onCompletion() {

    }

    @Override
    public boolean onKeyBack() {
        return false;
    }

    /**
     * Fans the reverse-landscape flag out to listeners first, then to the masks, extension layers
     * and tips. Overrides must call super or none of these receive it.
     */
    @CallSuper
    protected void onLandscapeReverse(boolean landscape) {
        for (ScreenChangeListener listener : screenListeners) {
            listener.onLandscapeReverse(landscape);
        }
        if (maskLayerManager != null) {
            maskLayerManager.onLandscapeReverse(landscape);
        }
        if (extLayerManager != null) {
            extLayerManager.onLandscapeReverse(landscape);
        }
        if (tipsManager != null) {
            tipsManager.onLandscapeReverse(landscape);
        }
    }

    @Override
    public void onLiveStatusChanged(LiveStatus state) {

    }

    @Override
    public void onModelChanged(CommonUserInfo userInfo) {

    }

    @Override
    public void onMovieStart() {
        movieStarted = true;
        // The parent must be a View, since its size feeds changeVideoSize; getParent is cast
        // without a check.
        View view = (View) getParent();
        ScreenMode mode = screenMode;
        liveVideoView.changeVideoSize(mode, view.getWidth(), view.getHeight());
        // The movie flag from the video info replaces the one set in onPlayDataLoaded, and it also
        // blocks sensor rotation through canRotate.
        movieMode = livePlayer.getVideoInfo().isMovie();
        showMaskLayer(new MaskNormalBean());

        if(trySeeTips != null) {
            showBottomTips(trySeeTips);
        }

        AbsDefCustomTips customTips = getLivePlayer().getPlayerConfig().getCustomTips();
        if(customTips != null) {
            showBottomTips(customTips);
            // The config's custom tip is cleared after showing, so each one appears on one movie
            // start only.
            getLivePlayer().getPlayerConfig().setCustomTips(null);
        }

        if (extLayerManager != null) {
            extLayerManager.onShow();
        }

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStopped() {

    }

    /**
     * Any tip left from the previous stream is hidden once the new one is prepared.
     */
    @Override
    public void onPrepared() {
        if (tipsManager != null) {
            tipsManager.hideAllTips();
        }

    }

    @Override
    public void onProgressChanged(long position) {

    }

    @Override
    public void onRateChanged(boolean manual, PlayerRate curRate, PlayerRate newRate) {

    }

    @Override
    public void onSeekBegin() {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onNetworkStatusChanged(int previousNetStatus, int currentNetStatus) {
        switch (currentNetStatus) {
            case 0: //显示无网络提示
                showMaskLayer(new MaskErrorBean(R.string.no_net, true));
                break;
            case 1: //显示切换至移动网络提示
                // Records whether the player was playing at the switch, so the WiFi case knows
                // whether to resume. For example, playing on WiFi, moving to mobile data and back
                // gives true here and then resume.
                movieStarted = getLivePlayer().getCurrentState().isOnPlaying();
                showMaskLayer(new MaskNetWorkBean());
                break;
            case 2: //切换至WiFi后恢复播放
                // A WiFi-to-WiFi report does not resume again.
                if(previousNetStatus != 2 && movieStarted) {
                    getLivePlayer().resume();
                }
                // Only a current mask of type 259 or 260 is cleared with a stream refresh; other
                // masks are left as they are on reconnect.
                if (maskLayerManager != null && maskLayerManager.getCurrentController() != null &&
                        (maskLayerManager.getCurrentController().getMaskType() == 259
                        || maskLayerManager.getCurrentController().getMaskType() == 260)) {
                    showMaskLayer(new MaskNormalBean());
                    getLivePlayer().refresh();
                }
                break;
            default:
                break;
        }

        // Every change is tracked, including status values the switch ignores.
        EventTracker.getInstance().trackNetworkChanged(previousNetStatus, currentNetStatus);
    }

    @Override
    public void onControlsLockChanged(boolean locked, int role) {
        // Unlocking only clears the hidden flag and does not show the controls again; the role
        // value is passed through unchanged to scaleLayers.
        if (locked) {
            // 锁定之后隐藏控制层
            controlsHidden = true;
            setControlVisible(false);
        } else {
            controlsHidden = false;
        }
        if (maskLayerManager != null) {
            maskLayerManager.scaleLayers(locked, role);
        }
    }

    @Override
    public boolean checkNetworkAvailable() {
        // Any network not reported as mobile passes. On mobile data playback goes ahead only if
        // the user chose to ignore the warning or free-flow or carrier checks allow it; otherwise
        // the mobile-network mask is shown and the caller gets false.
        if (com.velreren.baselib.net.NetworkTypeUtils.isMobileNetwork(getActivity())) {
            if (isIgnore4G() || FreeFlowUtil.isFreeFlowUser() || FreeFlowUtil.isCarrierNetwork()) {
                return true;
            } else {
                showMaskLayer(new MaskNetWorkBean());
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPlayerError(PlayerErrorInfo errorInfo) {
        // 防止关键数据拿不到，异常兼容
        if(errorInfo == null) {
            postMaskLayer(new MaskErrorBean(getResources().getString(R.string.loading_fail), false));
        } else {
            String errorMsg = errorInfo.getMessage();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = getResources().getString(R.string.loading_fail);
            }
            postMaskLayer(new MaskErrorBean(errorInfo.getCode(), errorMsg, false));
        }
    }

    @Override
    public void onMultiVisionChanged(MultiVisionInfo multiVision) {
        if (livePlayer != null) {
            // The argument is ignored: the current vision and display mode are read from the
            // player again, and a missing vision info gives a null mode.
            updateMultiViewMode(livePlayer.getCurVision(), livePlayer.getMultiVisionInfo() != null ?
                    livePlayer.getMultiVisionInfo().displayMode : null);
        }
    }

    @Override
    public void onVisionStatusChanged(VisionChangeStatus status, MultiViewItem newVision, MultiViewItem prevVision) {
        if (livePlayer != null) {
            // Only a successful vision switch updates the layers; other statuses leave the
            // previous mix mode in place.
            if (status == VisionChangeStatus.SUCCESS) {
                updateMultiViewMode(livePlayer.getCurVision(), livePlayer.getMultiVisionInfo() != null ?
                        livePlayer.getMultiVisionInfo().displayMode : null);
            }
        }
    }

    /**
     * A null vision leaves both managers in their previous mode.
     */
    protected void updateMultiViewMode(MultiViewItem vision, MultiViewDisplayMode mode) {
        if(vision != null) {
            if(extLayerManager != null) {
                extLayerManager.setMultiViewMode(vision.isMix(),mode);
            }

            if(tipsManager != null) {
                tipsManager.setMultiViewMode(vision.isMix(),mode);
            }
        }
    }

    @Override
    public boolean handleKeyCode(int key) {
        // Key 8 always forces landscape. Key 1 leaves landscape if in it, otherwise acts as a back
        // press on the activity. Both count as handled; every other key returns false.
        boolean landscape = screenMode.isLandscape();
        if (key == 8) {
            liveVideoView.setScreenMode(ScreenMode.LANDSCAPE);
            return true;
        } else if (key == 1) {
            if (landscape) {
                liveVideoView.setScreenMode(ScreenMode.PORTRAIT);
            } else {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
            return true;
        }
        return false;
    }

    public void releaseTrySee() {
        if(trySeeTips != null) {
            trySeeTips.release();
            trySeeTips = null;
        }
    }

    @Override
    public void releaseExtLayers() {
        if (extLayerManager != null) {
            extLayerManager.releaseAll();
        }
    }

    /**
     * Dismissal is done through updateTip with the given bean rather than by hiding all tips.
     */
    public void dismissBottomTips(IBottomTipsBean bean) {
        if (tipsManager != null) {
            tipsManager.updateTip(bean);
        }

    }

    public void setRefreshPlayOnResume(boolean refreshPlayOnResume) {

    }

    @Override
    public void setGravityActive(boolean isActive) {
        // Inactive returns the sensor to normal mode even when the view is locked.
        if(gravitySensor != null) {
            if(isActive) {
                gravitySensor.enterActiveModel();
            } else {
                gravitySensor.enterNormalModel();
            }
        }
    }

    @Override
    public void setGravityEnable(boolean active) {
        // Read on every sensor callback through canRotate, so turning it off stops rotation
        // without detaching the sensor.
        this.gravityEnabled = active;
    }

    public void setIgnore4G(boolean ignore4G) {
        this.ignore4G = ignore4G;
    }

    @Override
    public void setLivePlayer(ILivePlayer livePlayer) {
        this.livePlayer = livePlayer;
    }

    @Override
    public void setMaskController(IMaskController controller) {
        if (maskLayerManager != null) {
            maskLayerManager.registerController(controller);
        }
    }

    public void setMaskLayerInterceptor(MaskInterceptor interceptor) {
        if (maskLayerManager != null) {
            maskLayerManager.setInterceptor(interceptor);
        }
    }

    @Override
    public void setTrackCallback(TrackCallback trackCallback) {
        this.trackCallback = trackCallback;
    }

    @Override
    public void setVisible(boolean visible) {
        // An active ad wins over the caller's value, so controls cannot be shown during an ad.
        if (adActive) {
            setVisibility(View.GONE);
        } else {
            setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void addVisibilityListener(ControlVisibilityListener listener) {
        // Duplicates are checked with equals. Dispatch walks the list with a for-each loop, so
        // adding or removing a listener from inside a callback throws
        // ConcurrentModificationException.
        if (!visibilityListeners.contains(listener)) {
            visibilityListeners.add(listener);
        }
    }

    // 分发屏幕切换事件
    private class SensorGravityListenerImpl implements GravitySensor.GravityListener {

        /**
         * Rotation is allowed only when gravity is enabled, the screen is not locked and the
         * content is not a movie.
         */
        private boolean canRotate() {
            boolean isLock = isScreenLocked();
            return gravityEnabled && !isLock && !movieMode;
        }

        @Override
        public void onSensorLandscape() {
            if(!canRotate()) return;
            rotateScreen(true, false);
        }

        @Override
        public void onSensorPortrait() {
            if(!canRotate()) return;
            rotateScreen(false, false);
        }

        @Override
        public void onSensorLandscapeForced() {
            if(!canRotate()) return;
            rotateScreen(true, true);

        }

        /**
         * Reverse-landscape events skip the canRotate gate and always reach the listeners.
         */
        @Override
        public void onLandscapeReverse(boolean reverse) {
            AbsControllerView.this.onLandscapeReverse(reverse);
        }

        /*
         * true代表横屏，false 代表竖屏
         */
        private void rotateScreen(boolean isLandscape, boolean force) {
            // Checked again because rotateScreen is the point where the orientation is actually
            // requested.
            if(!canRotate()) return;

            if(getContext() != null && getContext() instanceof Activity) {
                BitRateUtil.requestOrientation((Activity) getContext(), isLandscape, force);
            }

        }
    }

    @Override
    public void removeScreenListener(ScreenChangeListener listener) {
        screenListeners.remove(listener);
    }

    @Override
    public void removeVisibilityListener(ControlVisibilityListener listener) {
        visibilityListeners.remove(listener);
    }

    public void removeLiveListener(LivePlayerListener listener) {
        liveVideoView.removeLiveEventListener(listener);
    }

    public void removeBusinessListener(BusinessEventListener listener) {
        liveVideoView.removeBusinessEventListener(listener);
    }

    // 清除播放View
    @Override
    public void clearLiveVideoView(LiveVideoView liveVideoView) {
        // 将旧的对应的的播放View 置为 null
        this.liveVideoView = null;
    }

    @Override
    public void setLiveVideoView(LiveVideoView liveVideoView) {
        this.liveVideoView = liveVideoView;
    }

    public void requestContentBuy(BuyInfoCallback callback) {
        livePlayer.requestContentBuy(callback);
    }

    /**
     * A missing key or malformed JSON both give 0, so audio info that cannot be parsed counts as
     * not audio-only.
     */
    private int parseOnlyPlayAudio(String audioInfo) {
        int parseOnlyPlay = 0;
        try {
            JSONObject jsonObject = new JSONObject(audioInfo);
            parseOnlyPlay = jsonObject.optInt("only_play_audio", 0);
        } catch (JSONException e) {

        }
        return parseOnlyPlay;
    }

    @Override
    public void onDolbyModeChanged(final boolean isDolbyChanging, AudioTrack2 fromAudio, AudioTrack2 toAudio) {

        if(getLivePlayer() != null) {
            int onlyPlayAudioFrom = parseOnlyPlayAudio(fromAudio.getAudioInfo());
            int onlyPlayAudioTo = parseOnlyPlayAudio(toAudio.getAudioInfo());
            // A switch between audio-only and normal tracks shows no tip; so does a switch between
            // tracks of the same type.
            if(onlyPlayAudioFrom != onlyPlayAudioTo) {
                return;
            }

            if(fromAudio.getType() != toAudio.getType()) {
                final int fromType = fromAudio.getType();
                final int toType = toAudio.getType();

                // 拿到兜底时间
                final long trialWatchingEndTime = getLivePlayer().getDolbyTrialWatchingEndTime();
                AbsDefDolbyTips tips = new AbsDefDolbyTips() {
                    @Override
                    public BaseTipController getController() {
                        return new DefChangeDolbyTipController(AbsControllerView.this.getActivity());
                    }

                    @Override
                    public boolean isDolbyChanging() {
                        return !isDolbyChanging;
                    }

                    @Override
                    public long showDuration() {
                        // A running change gives the tip a 2 * 1000, that is 2000, duration and
                        // any other state gives -1.
                        return isDolbyChanging ? 2 * 1000 : -1;
                    }

                    @Override
                    public int getFromType() {
                        return fromType;
                    }

                    @Override
                    public int getToType() {
                        return toType;
                    }

                    @Override
                    public long getDolbyTrialWatchingEndTime() {
                        return trialWatchingEndTime;
                    }
                };
                // Controls are hidden before the tip is shown or updated, so the tip is not
                // covered by them.
                setControlVisible(false);
                if (isDolbyChanging) {
                    dismissBottomTips(tips);
                } else {
                    showBottomTips(tips);
                }
            }
        }

    }

    @Override
    public void onTrialWatchingEnd() {
    }

    @Override
    public void onTrialTipsChanged(TrialInfo trialInfo) {
        // A true result stores a trial tip for the next movie start; false stops playback and asks
        // for purchase info.
        boolean isTrialToTrial = trialTipsData.checkTrySee(trialInfo.canTrySee);
        if(isTrialToTrial) {
            trySeeTips = new AbsDefTrySeeTips() {
                @Override
                public AbsControllerView getControllerView() {
                    return AbsControllerView.this;
                }

                @Override
                public Context getContext() {
                    return AbsControllerView.this.getActivity();
                }

                @Override
                public boolean isOperationHidden() {
                    return true;
                }

                @Override
                public long showDuration() {
                    //展示到播放开始
                    return 0;
                }

                @Override
                public TrialTipsData getTrialTipsData() {
                    return AbsControllerView.this.trialTipsData;
                }
            };
        } else {
            livePlayer.stopPlay(false);
            requestPurchase();
        }
    }

    private void requestPurchase() {
        // A successful reply becomes a pay mask built from the buy bundle; the server string is
        // not used. A failure shows an error mask.
        requestContentBuy(new BuyInfoCallback() {
            @Override
            public void onBuyInfo(Bundle buyInfo, String buyInfoFromServer) {
                MaskPayBean payBean = new MaskPayBean(buyInfo);
                postMaskLayer(payBean);
            }

            @Override
            public void onFail() {
                // 购买信息失败逻辑
                postMaskLayer(new MaskErrorBean(R.string.pip_mode_err, false));
            }
        });
    }

    public void onTrialTimeout(boolean isPay, int ticketCount) {
        // A positive ticket count asks for purchase; zero or negative hands the timeout to the
        // player with the pay flag.
        if(ticketCount > 0) {
            requestPurchase();
        } else {
            livePlayer.trialWatchingTimeOut(isPay);
        }

    }

    @Override
    public void showDolbyTrialTip(final long dolbyTimeOut) {
        // 显示兜底通知
        AbsDefDolbyTips causeTip = new AbsDefDolbyTips() {
            @Override
            public BaseTipController getController() {
                return new DefChangeDolbyTipController(AbsControllerView.this.getActivity());
            }

            @Override
            public boolean isDolbyChanging() {
                return false;
            }

            @Override
            public long showDuration() {
                return 6 * 1000;
            }

            @Override
            public int getFromType() {
                return 0;
            }

            @Override
            public int getToType() {
                return 0;
            }

            @Override
            public long getDolbyTrialWatchingEndTime() {
                return dolbyTimeOut;
            }
        };
        showBottomTips(causeTip);
    }

    @Override
    public void onPlayerEvent(String event, JSONObject data) {
        if(event == null) {
            return;
        }

        // Only before_playback is handled: the trial tip is released so it is not shown for the
        // new playback.
        if(event.equals("before_playback")) {//视频开始播放前触发
            releaseTrySee();
        }
    }

    @Override
    public void onPlayDataLoaded(PlayData2 playData) {
        if(playData != null) {
            // A null play data keeps the previous movie flag but still creates the gravity sensor.
            movieMode = playData.isMovie();
        }
        initGravitySensor();
    }

    @Override
    public void addScreenListener(ScreenChangeListener listener) {
        if (!screenListeners.contains(listener)) {
            screenListeners.add(listener);
        }
    }

    @Override
    public void addExtLayer(ExtLayer view) {
        if (view != null && extLayerManager != null) {
            extLayerManager.addLayer(view);
        }
    }

    public void addBusinessListener(BusinessEventListener listener) {
        liveVideoView.addBusinessEventListener(listener);
    }

    public void showDialogSheet(DialogSheet sheet) {
        // A previous sheet that is still showing is dismissed first; one that is not is simply
        // replaced. A null sheet throws at show.
        if (dialogSheet != null && dialogSheet.isShowing()) {
            dialogSheet.dismiss();
            dialogSheet = null;
        }
        dialogSheet = sheet;
        sheet.show();
    }

    /**
     * 显示底部提示
     */
    @Override
    public void showBottomTips(IBottomTipsBean state) {
        if (tipsManager != null) {
            tipsManager.showTip(state);
        }
    }

    /**
     * 显示或隐藏遮罩
     */
    @Override
    public void showMaskLayer(MaskBean state) {
        if (maskLayerManager != null) {
            maskLayerManager.postMask(state);
        }
    }

    @Override
    public void postMaskLayer(MaskBean state) {
        if (maskLayerManager != null) {
            maskLayerManager.postMask(state);
        }
    }

    protected void updateMaskSize(int screenWidth, int screenHeight, ScreenMode mode) {
        if (maskLayerManager != null) {
            maskLayerManager.onScreenModeChanged(mode, screenWidth, screenHeight);
        }
    }

    /// 扩展层Start
    public FrameLayout createExtLayer(int layerId, boolean disableScroll, ScreenChangeListener listener) {
        // Returns null without a manager. The layer is registered before its view is built, and
        // the view must be a FrameLayout for the cast.
        if (extLayerManager != null) {
            ExtLayer layerView = new ExtLayerView(layerId, disableScroll, listener);
            extLayerManager.addLayer(layerView);
            return (FrameLayout) layerView.getView(getActivity());
        } else {
            return null;
        }
    }

    @Override
    public void removeExtLayer(ExtLayer view) {
        if (view != null && extLayerManager != null) {
            extLayerManager.removeLayer(view);
        }
    }

    @Override
    public void setExtendCallback(ExtendCallback extendCallback) {

    }

    /**
     * The screen presenter's lock: the controls lock as for a lock from the player, and the masks
     * keep the screen's full width.
     */
    @Override
    public void onScreenLockChanged(boolean locked) {
        onControlsLockChanged(locked, CutoutUtil.getScreenWidth(getActivity()));
    }

    /**
     * The screen presenter shows or hides its controls.
     */
    @Override
    public void onControlVisibilityChanged(boolean visible) {
        dispatchControlVisibility(visible);
    }

    /**
     * The default controller takes no value.
     */
    @Override
    public void setValue(int value) {
    }

    /**
     * The masks shrink with a landscape video to its 16:9 width (the same width the video view
     * gives the video), and take the full size again otherwise.
     */
    @Override
    public void updateLayout(boolean isVideoLandscape, int canvasHeight) {
        if (maskLayerManager != null) {
            // Integer division comes first: a canvas height of 1080 gives 120 * 16 = 1920, while
            // 1000 gives 111 * 16 = 1776 rather than 1777.
            maskLayerManager.scaleLayers(isVideoLandscape, canvasHeight / 9 * 16);
        }
    }

    @Override
    public void onScreenModeChanged(ScreenMode screen, int screenWidth, int screenHeight) {
        // Stored before dispatch, so getScreenMode already returns the new mode inside every
        // manager and listener callback, which run in this order: masks, extension layers, tips,
        // listeners.
        screenMode = screen;
        updateMaskSize(screenWidth, screenHeight, screen);
        if (extLayerManager != null) {
            extLayerManager.onScreenChanged(screen, screenWidth, screenHeight);
        }

        if (tipsManager != null) {
            tipsManager.onScreenChanged(screen, screenWidth, screenHeight);
        }

        for (ScreenChangeListener item : screenListeners) {
            item.onScreenChanged(screen, screenWidth, screenHeight);
        }
    }

    @Override
    public void dispatchControlVisibility(boolean isVisible) {
        if (tipsManager != null) {
            // The flag is passed as is, so tips are hidden while the controls are visible and
            // shown again when they hide.
            tipsManager.setTipsHidden(isVisible);
        }

        if (extLayerManager != null) {
            extLayerManager.onControlVisibilityChanged2(isVisible);
        }

        for (ControlVisibilityListener listener : visibilityListeners) {
            listener.onControlVisibilityChanged(isVisible);
        }
    }

}
