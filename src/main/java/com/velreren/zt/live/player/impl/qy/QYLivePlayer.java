/*
 * Wraps a QYVideoView behind the ILivePlayer interface used by the live-room UI, and also acts as
 * that view's player listener by extending PlayerDefaultListener. Playback requests from startPlay
 * or refresh go through doPlayInternal, which turns the stored PlayData2 and PlayerConfig into the
 * SDK's PlayData and QYPlayerConfig. SDK events come back through the overridden on* methods and
 * are passed on to the LiveCallback, often after local state such as the play data, live state or
 * audio-switch flag has been updated. Purchase, authorization, episode-status and error outcomes
 * become MaskBean objects shown through the callback's showMaskLayer. The host must forward
 * Activity lifecycle calls. After onActivityDestroy the view and handler are null, so methods that
 * use mQYVideoView without a null check, such as pause, seekTo or getVideoInfo, must not be called
 * after it.
 */
package com.velreren.zt.live.player.impl.qy;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.contentbuy.IBuyBizController;
import com.iqiyi.video.qyplayersdk.contentbuy.impl.BuyBizController;
import com.iqiyi.video.qyplayersdk.contentbuy.impl.ContentBuyController;
import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.zt.live.base.log.LiveLogger;
import com.iqiyi.sdk.cloud.upload.util.ApplicationUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.impl.qy.vip.CommonPurchaseDialog;
import com.velreren.zt.live.player.impl.qy.vip.IAuthCallback;
import com.velreren.zt.live.player.impl.qy.vip.IConsumeTicketCallback;
import com.velreren.zt.live.player.impl.qy.vip.PurchaseUtil;
import com.velreren.zt.live.player.impl.qy.vip.VideoAuthTask;
import com.velreren.zt.live.player.masklayer.bean.MaskBean;
import com.velreren.zt.live.player.masklayer.bean.MaskErrorBean;
import com.velreren.zt.live.player.masklayer.bean.MaskNotBeginBean;
import com.velreren.zt.live.player.masklayer.bean.MaskOverBean;
import com.velreren.zt.live.player.masklayer.bean.MaskPayBean;
import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.AudioTrackInfo2;
import com.velreren.zt.live.player.model.CommonUserInfo;
import com.velreren.zt.live.player.model.LiveState;
import com.velreren.zt.live.player.model.LiveStatus;
import com.velreren.zt.live.player.model.PlayData2;
import com.velreren.zt.live.player.model.PlayMode;
import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.model.PlayerErrorInfo;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.model.TrialInfo;
import com.velreren.zt.live.player.model.VideoInfo;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.player.BuyInfoCallback;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.LiveCallback;
import com.velreren.zt.live.player.ui.playerbtns.gyro.GyroCommand;
import com.velreren.zt.live.player.ui.playerbtns.gyro.GyroParams;
import com.velreren.zt.live.player.util.AudioTrackUtil;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.teldetix.video.ivosbiz.SimpleIVOSClient;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

/**
 * The instance registers itself as both the player listener and the play-info fetch callback of
 * its own QYVideoView, so every SDK event for this player arrives on the overridden methods below.
 */
class QYLivePlayer extends PlayerDefaultListener implements ILivePlayer {

    /**
     * Target states decide what happens on return to the foreground: only STATE_PLAYING lets
     * onActivityResume ask the view to continue playback, while STATE_PAUSED and STATE_IDLE keep
     * it stopped.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_PLAYING = 2;

    private final int mHash;

    private Activity mActivity = null;
    private QYVideoView mQYVideoView = null;

    private LiveCallback mLiveEventListener = null;

    private PlayData2 mPlayData = null;
    private PlayerConfig mPlayerConfig;

    private boolean mIsPanoramicVideo = false;

    /**
     * Set by onCompletion and cleared by startPlay; while it is true, onActivityResume passes
     * false to the view even if the target state still says playing.
     */
    private boolean mIsCompleted = false;
    /**
     * Starts as STATE_PLAYING; doPlayInternal sets it to playing, stopPlay sets it to idle, and
     * onActivityPause may change it to paused when the user had paused.
     */
    private int mTargetState = STATE_PLAYING;

    /**
     * Episode start time taken from type-4 episode messages; zero means unknown, and
     * getLiveCurrentTime then returns -1 instead of an offset.
     */
    private long mLiveStartTime = 0;
    /**
     * Replaced on every parsed type-4 episode message and returned as is by getLiveState, so
     * callers may hold an outdated instance after an update.
     */
    private LiveState mLiveState = new LiveState(0);

    /**
     * One reused object: doVRToggle and doGyroToggle write its VR and gyro flags, and getPlayMode
     * refreshes its audio-mode flag on every call.
     */
    private PlayMode mPlayMode = new PlayMode();

    /**
     * Created on the constructing thread, so posts run on that thread's Looper; requestVideoAuth
     * uses it to move purchase results back, and it is nulled in onActivityDestroy so later
     * results are dropped.
     */
    private Handler mHandler = new Handler();

    private QYMultiVisionController mMultiVisionController;

    /**
     * When true, the next onRateChange is not forwarded to the listener; it is reset only by a
     * change that reports isChanged true.
     */
    private boolean mSilentChangeRate = false;

    private SimpleIVOSClient mIVOSClient = null;

    /**
     * True from the moment a type-1 audio track is requested, or an unfinished track change is
     * reported, until onAudioTrackChange reports the change as finished.
     */
    private boolean mIsDolbyChanging;

    private IBuyBizController mBuyBizController = null;
    /**
     * Last size passed to changeVideoSize; changeScaleType reuses it, so a scale change before any
     * size change sends 0 by 0.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Per-orientation scale type cache keyed by ScreenMode.getValue(); getScaleType reads it and
     * returns -1 when an orientation has no entry and no tablet full-screen rule applies.
     */
    private HashMap<Integer, Integer> mScaleType = new HashMap<>();
    /**
     * Orientation from the last changeVideoSize call; changeScaleType stores the new type under
     * this key.
     */
    private ScreenMode mOri = ScreenMode.PORTRAIT;

    /**
     * Empty hook; the video view is already built in the constructor, so nothing has to happen at
     * Activity creation.
     */
    public void onActivityCreate() {
    }

    /**
     * A default PlayerConfig is built first, so getPlayerConfig and the null checks in
     * doPlayInternal pass before any startPlay call that supplies its own config.
     */
    public QYLivePlayer(Activity activity, ViewGroup parent, int hash) {
        super();
        mHash = hash;

        mActivity = activity;
        mPlayerConfig = new PlayerConfig.PlayerConfigBuilder().build();
        mMultiVisionController = new QYMultiVisionController(mActivity, this);
        initQYVideoView(activity, parent);
    }

    /**
     * The buy controller and ad client are created only after the view exists because both take
     * the view as a dependency.
     */
    private void initQYVideoView(Activity activity, ViewGroup parent) {
        mQYVideoView = new QYVideoView(activity);

        mQYVideoView.setPlayerListener(this);

        mQYVideoView.setFetchPlayInfoCallback(this);
        mQYVideoView.setParentAnchor(parent);

        initBuyBizController();

        initIVOSAd(activity);
    }

    /**
     * The content-buy listener turns an SDK VIP prompt into the pay mask through showVipMaskLayer,
     * which expects the delivered AbsBuyInfo to be a BuyInfo.
     */
    private void initBuyBizController() {
        mBuyBizController = new BuyBizController(mQYVideoView);
        mBuyBizController.setContentBuyListener(new IContentBuyListener() {
            @Override
            public void showLivingTip(int i) {
                LiveLogger.log("LIVE_PLAYER_CORE", ">>>> showLivingTip <<<< i " + i);
            }

            @Override
            public void showVipTip(AbsBuyInfo buyInfo) {
                showVipMaskLayer((BuyInfo) buyInfo);
            }

            @Override
            public HashMap<String, String> getContentBuyExtendParameter() {
                // Returning null here gives the SDK no extra purchase parameters.
                return null;
            }
        });
        mQYVideoView.setContentBuy(new ContentBuyController(mBuyBizController));
    }

    /**
     * The ad client is bound to the same view and is later told about video changes, movie start,
     * orientation and lifecycle events.
     */
    private void initIVOSAd(Activity activity) {
        mIVOSClient = new SimpleIVOSClient(activity);
        mIVOSClient.setQyVideoView(mQYVideoView);
    }

    @Override
    public void setLiveEventListener(LiveCallback callbacks) {
        mLiveEventListener = callbacks;
    }

    @Override
    public void setPlayerConfig(PlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;
    }

    @Override
    public PlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    /**
     * Replays with the stored play data and config; after stopPlay(true) both are null, so this
     * shows the loading-failure mask instead of playing.
     */
    @Override
    public void startPlay() {
        startPlay(null, null);
    }

    @Override
    public void startPlay(PlayData2 playData, PlayerConfig config) {
        // After onActivityDestroy the view is null, and startPlay then returns without doing
        // anything or notifying anyone.
        if (mQYVideoView == null) {
            return;
        }

        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> startPlay <<<<");

        // Cleared first so that a replay after onCompletion can auto-resume again in
        // onActivityResume.
        mIsCompleted = false;
        // Null arguments keep the previous values, so startPlay(null, config) replays the current
        // video with a new config.
        if (playData != null) {
            mPlayData = playData;
        }

        if (config != null) {
            mPlayerConfig = config;
        }

        doPlayInternal();

        // An audio-track switch still pending when playback restarts is reported to the listener
        // as starting again.
        if (mIsDolbyChanging && mLiveEventListener != null) {
            mLiveEventListener.onDolbyChangeStart();
        }
    }

    /**
     * Checks run in order: network, the listener's own network veto, then the presence of data and
     * config. Each failed check ends the attempt without calling doPlay, and only the first and
     * third show a mask.
     */
    private void doPlayInternal() {
        if (mLiveEventListener != null) {
            // Sent before any check, so the listener sees this event even when the attempt then
            // fails.
            mLiveEventListener.onPlayerEvent("before_playback", null);
        }

        if (!com.velreren.zt.live.player.util.NetworkUtils.isNetworkAvailable(mActivity)) {
            showMaskLayer(new MaskErrorBean(R.string.no_net, true));
            return;
        }

        // The listener can veto playback here, for example when it shows its own network prompt;
        // no mask is shown by this class in that case.
        if (mLiveEventListener != null && !mLiveEventListener.checkNetworkAvailable()) {
            return;
        }

        // Both values are cleared by stopPlay(true), so a replay after a release ends here with
        // the loading-failure mask.
        if (mPlayData == null || mPlayerConfig == null) {
            showMaskLayer(new MaskErrorBean(R.string.loading_fail, true));
            return;
        }

        PlayerStatistics statistics = new PlayerStatistics.Builder()
                .fromType(57)
                .fromSubType(0)
                .build();

        PlayData.Builder builder = new PlayData.Builder()
                .albumId(mPlayData.getAlbumId())
                .tvId(mPlayData.getTvId())
                .bitRate(mPlayData.getBitRate())
                .videoType(mPlayData.getVideoType())
                .ctype(mPlayData.getCtype())
                .playSource(mPlayData.getPlaySource())
                .playerStatistics(statistics);
        // extend_info is set only when non-empty, so an empty or null string leaves the builder
        // default in place.
        if (!TextUtils.isEmpty(mPlayData.getExtendInfo())) {
            builder.extend_info(mPlayData.getExtendInfo());
        }
        PlayData playData = builder.build();

        // The surface type set here is always overwritten by one of the two branches below.
        QYPlayerControlConfig.Builder cBuilder = new QYPlayerControlConfig.Builder()
                .backstagePlay(mPlayerConfig.isBackPlay())
                .onlyPlayAudio(mPlayerConfig.isOnlyPlayAudio() ? 1 : 0)
                .surfaceType(mPlayerConfig.getSurfaceType())
                .codecType(mPlayerConfig.getCodecType())

                .extendInfo(mPlayerConfig.getExtendInfo())
                .videoScaleType(convertVideoScaleType(mPlayerConfig.getVideoScaleType()));

        // Only surface type 2 keeps the texture-view options; any other configured value, such as
        // 0 or 3, is sent as 1.
        if (mPlayerConfig.getSurfaceType() == 2) {
            cBuilder
                    .surfaceType(2)
                    .needReleaseSurface4TextureView(mPlayerConfig.isNeedReleaseSurface4TextureView())
                    .useSameSurfaceTexture(mPlayerConfig.isUseSameSurfaceTexture());
        } else {
            cBuilder.surfaceType(1);
        }

        cBuilder.errorCodeVersion(2);

        QYPlayerConfig qyPlayerConfig = new QYPlayerConfig.Builder()
                .controlConfig(cBuilder.build())
                .build();

        // The target state is set only after doPlay has been issued, so a failed check above
        // leaves the previous target state unchanged.
        mQYVideoView.doPlay(playData, qyPlayerConfig);
        mTargetState = STATE_PLAYING;

        // The ad client gets the album and tv ids of every new playback, including replays from
        // refresh.
        if (mIVOSClient != null) {
            String tvId = mPlayData.getTvId();
            String albumId = mPlayData.getAlbumId();
            mIVOSClient.onPlayVideoChanged(albumId, tvId);
        }
    }

    /**
     * onStopped is fired on every call, including those made by refresh, onCompletion,
     * showVipMaskLayer and trial timeouts. With release true the data and config are dropped, so
     * only startPlay with new arguments can play again.
     */
    @Override
    public void stopPlay(boolean release) {
        if (mQYVideoView != null) {
            LiveLogger.log("LIVE_PLAYER_CORE", ">>>> stopPlay <<<< " + release);
            mQYVideoView.stopPlayback(release);
            mTargetState = STATE_IDLE;

            if (mLiveEventListener != null) {
                mLiveEventListener.onStopped();
            }
            if (release) {
                mPlayData = null;
                mPlayerConfig = null;
            }
        }
    }

    // 已知的缩放类型原样返回，其余返回 0
    private int convertVideoScaleType(int value) {
        // Example: a configured 5 falls to the default and becomes 0, while 100 or 200 pass
        // through unchanged.
        switch (value) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 100:
                return 100;
            case 101:
                return 101;
            case 200:
                return 200;
            default:
                return 0;
        }
    }

    /**
     * No null check on the view, so this must not be called after onActivityDestroy.
     */
    @Override
    public void resume() {
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> start <<<<");
        mQYVideoView.start();
    }

    public void onActivityStart() {
        mQYVideoView.onActivityStart();
    }

    public void onActivityResume() {
        // Auto-resume needs both a playing target and no completion; for example, after the user
        // pauses, onActivityPause sets STATE_PAUSED and this passes false.
        boolean isPlaying = mTargetState == STATE_PLAYING;
        mQYVideoView.onActivityResumed(isPlaying && !mIsCompleted);
        if (mIVOSClient != null) {
            mIVOSClient.onActivityResume();
        }
    }

    /**
     * Order matters: stopPlay(true) still needs the view, so the view is nulled only afterwards;
     * clearing the handler drops any pending purchase-result posts from requestVideoAuth.
     */
    public void onActivityDestroy() {
        if (mIVOSClient != null) {
            mIVOSClient.release();
        }

        stopPlay(true);
        mQYVideoView.onActivityDestroyed();
        mQYVideoView = null;

        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    public void onActivityPause() {
        // getCurrentState returns UNKNOWN rather than null while the view exists, so the null
        // check only guards the call shape.
        if (getCurrentState() != null && getCurrentState().isOnPaused()) {  // 如果当前为暂停状态，则返回前台时不再自动播放
            mTargetState = STATE_PAUSED;
        } else if (getCurrentAudioMode() != 1 && mTargetState != STATE_IDLE) {
            mTargetState = STATE_PLAYING;
        }

        mQYVideoView.onActivityPaused();
        if (mIVOSClient != null) {
            mIVOSClient.onActivityPause();
        }
    }

    public void onActivityStop() {
        mQYVideoView.onActivityStop();
    }

    @Override
    public void pause() {
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> pause <<<<");
        mQYVideoView.pause();
    }

    /**
     * stopPlay(false) keeps the play data and config, so the listener gets onStopped and then
     * before_playback for the same video.
     */
    @Override
    public void refresh() {
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> refresh <<<<");

        if (mPlayData != null) {
            stopPlay(false);
            doPlayInternal();
        } else {
            showMaskLayer(new MaskErrorBean(R.string.loading_fail, true));
        }
    }

    /**
     * When no buy controller exists, neither callback method is called; on success the BuyInfo is
     * wrapped in a Bundle, and its key is passed along so the receiver can read it back.
     */
    @Override
    public void requestContentBuy(final BuyInfoCallback buyInfoCallback) {
        if (mBuyBizController != null) {
            mBuyBizController.requestBuyInfo(new IPlayerRequestCallBack<AbsBuyInfo>() {
                @Override
                public void onSuccess(int code, AbsBuyInfo absBuyInfo) {
                    BuyInfo buyInfo = (BuyInfo) absBuyInfo;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_iqiyi_buy_info", buyInfo);
                    buyInfoCallback.onBuyInfo(bundle, "key_iqiyi_buy_info");
                }

                @Override
                public void onFail(int code, Object o) {
                    buyInfoCallback.onFail();
                }
            });
        }
    }

    /**
     * Returns false once the config is null, for example after stopPlay(true).
     */
    @Override
    public boolean isNeedRequestPauseAds() {
        boolean result = false;
        if (mPlayerConfig != null) {
            result = mPlayerConfig.isNeedRequestPauseAds();
        }
        return result;
    }

    /**
     * Delegates to the multi-vision controller, which receives this player in the constructor; the
     * null fallbacks here and below return empty results.
     */
    @Override
    public String changeVision(int id, boolean fromCloud) {
        if (mMultiVisionController != null) {
            return mMultiVisionController.changeVision(id, fromCloud);
        }
        return null;
    }

    @Override
    public void toggleMixVision() {
        if (mMultiVisionController != null) {
            mMultiVisionController.toggleMixVision();
        }
    }

    /**
     * The view's later onRateChange callback updates the bit rate stored in mPlayData.
     */
    @Override
    public void changeCodeRate(PlayerRate rate) {
        mQYVideoView.changeBitRate(rate);
    }

    /**
     * Used together with onRateChange to hide one rate change from the listener.
     */
    @Override
    public void setSilentChangeCodeRate(boolean flag) {
        mSilentChangeRate = flag;
    }

    /**
     * The type is cached under the current orientation. On a tablet in landscape, type 3 also
     * switches the window to full screen and any other type leaves full screen. The resize uses
     * the last known width and height.
     */
    @Override
    public void changeScaleType(int type) {
        mScaleType.put(mOri.getValue(), type);
        if (ApplicationUtils.isPad(mActivity) && mOri.isLandscape()) {
            boolean isFullScreen = type == 3;
            QYPlayerUtils.setFullScreen(mActivity, isFullScreen);
        }
        mQYVideoView.doChangeVideoSize(mWidth, mHeight, mOri.getValue(), type, false);
    }

    @Override
    public void changeVideoSize(int width, int height, ScreenMode ori) {
        // Without a config no default scale type can be computed, so the call is ignored and the
        // stored size and orientation stay unchanged.
        if (mPlayerConfig == null) {
            return;
        }

        // Both portrait and portrait-full count as portrait; every other mode reports landscape to
        // the ad client.
        boolean isPortrait = ori.isPortrait() || ori.isPortraitFull();
        int orientation = isPortrait ? Configuration.ORIENTATION_PORTRAIT :
                Configuration.ORIENTATION_LANDSCAPE;

        // A default is computed only once per orientation. Example: config type 1 in portrait full
        // screen caches 3, and a picture-in-picture mode also caches 3, whatever the config says.
        if (getScaleType(ori) == -1) {
            int scaleType = convertVideoScaleType(mPlayerConfig.getVideoScaleType());

            boolean isFullScreen = ori.isFullScreen();
            if (isPortrait && isFullScreen) {
                scaleType = 3;
            }

            // 小屏播放
            if (ori.isPIP()) {
                scaleType = 3;
            }

            mScaleType.put(ori.getValue(), scaleType);
        }

        // Stored before resizing so that a later changeScaleType reuses this size and orientation.
        mWidth = width;
        mHeight = height;
        mOri = ori;
        mQYVideoView.doChangeVideoSize(width, height, ori.getValue(), getScaleType(ori));
        mMultiVisionController.handleOrientationChanged(mOri);
        if (mIVOSClient != null) {
            mIVOSClient.onScreenOrientationChanged(orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Returns false after destroy and, for BaseState, before preparation or once stopped; any
     * other IState implementation is treated as ready.
     */
    private boolean checkState() {
        if (null == mQYVideoView) {
            return false;
        }
        IState state = mQYVideoView.getCurrentState();
        if (state instanceof BaseState) {
            return !((BaseState) state).isBeforePrepared() && !((BaseState) state).isOnOrAfterStopped();
        }
        return true;
    }

    /**
     * Returns UNKNOWN once the view has been released.
     */
    @Override
    public PlayerState getCurrentState() {
        PlayerState result = PlayerState.UNKNOWN;
        if (mQYVideoView != null) {
            result = QYPlayerUtils.getPlayerState(mQYVideoView.getCurrentState());
        }
        return result;
    }

    @Override
    public PlayData2 getPlayData() {
        return mPlayData;
    }

    /**
     * The audio-mode flag is recomputed on every call and is false whenever checkState fails.
     */
    @Override
    public PlayMode getPlayMode() {
        mPlayMode.setAudioMode(getCurrentAudioMode() == 1);
        return mPlayMode;
    }

    /**
     * Returns null outside the prepared-to-stopped window instead of asking the view.
     */
    @Override
    public BitRateInfo getCurrentCodeRates() {
        if (!checkState()) {
            return null;
        }
        final BitRateInfo info = mQYVideoView.getCurrentCodeRates();
        return info;
    }

    /**
     * The live-room flag and episode start time are added on top of what the view reports; the
     * view must still exist.
     */
    @Override
    public VideoInfo getVideoInfo() {
        VideoInfo result = QYPlayerUtils.getVideoInfo(mQYVideoView.getNullablePlayerInfo());
        result.setLiveRoom(mPlayData != null && mPlayData.isLiveRoom());
        result.setStartTime(mLiveStartTime);
        return result;
    }

    @Override
    public LiveState getLiveState() {
        return mLiveState;
    }

    /**
     * Passes the raw command and JSON to the view and returns its string result, or null after
     * destroy.
     */
    @Override
    public String invokeCommand(int command, String params) {
        LiveLogger.log("LIVE_PLAYER_CORE", "invokeCommand >>> command=" + command + ", json=" + params);
        if (mQYVideoView != null) {
            final String callResult = mQYVideoView.invokeQYPlayerCommand(command, params);
            return callResult;
        }
        return null;
    }

    @Override
    public boolean isMultiVisionSupport() {
        if (mMultiVisionController != null) {
            return mMultiVisionController.isMultiVisionSupport();
        }
        return false;
    }

    @Override
    public MultiViewItem getCurVision() {
        if (mMultiVisionController != null) {
            return mMultiVisionController.getCurVision();
        }
        return null;
    }

    @Override
    public List<MultiViewItem> getVisionList() {
        if (mMultiVisionController != null) {
            return mMultiVisionController.getVisionList();
        }
        return null;
    }

    /**
     * Also fed to the multi-vision controller in onPrepared.
     */
    public String getMovieJson() {
        return mQYVideoView != null ? mQYVideoView.getMovieJson() : null;
    }

    @Override
    public int getSupportDolbyStatus() {
        int dolbyStatus = mQYVideoView.getSupportDolbyStatus();
        LiveLogger.log("LIVE_PLAYER_CORE", "supportDolbyStatus");
        return dolbyStatus;
    }

    @Override
    public void setMute(boolean flag) {
        LiveLogger.log("LIVE_PLAYER_CORE", "setMute >>> " + flag);
        mQYVideoView.setMute(flag);
    }

    @Override
    public void seekTo(long positionMs) {
        LiveLogger.log("LIVE_PLAYER_CORE", "seekTo >>> " + positionMs);
        mQYVideoView.seekTo(positionMs);
    }

    /**
     * Modes other than VR and GYRO are ignored.
     */
    @Override
    public void switchPlayMode(PlayMode.Mode mode, boolean isOpen) {
        if (mode == PlayMode.Mode.VR) {
            doVRToggle(isOpen);
        } else if (mode == PlayMode.Mode.GYRO) {
            doGyroToggle(isOpen);
        }
    }

    public LiveCallback getLiveEventListener() {
        return mLiveEventListener;
    }

    @Override
    public boolean isPanoramicVideo() {
        return mIsPanoramicVideo;
    }

    /**
     * Both the current track and the full list are converted to AudioTrack2; the result is null
     * when the player is not ready or the view has no track info.
     */
    @Override
    public AudioTrackInfo2 getAudioTrackInfo() {
        AudioTrackInfo2 result = null;
        if (checkState() && mQYVideoView.getAudioTruckInfo() != null) {
            AudioTrack audioTrack = mQYVideoView.getAudioTruckInfo().getCurrentAudioTrack();
            List<AudioTrack2> allAudioTracks = new ArrayList<>();
            for (AudioTrack item : mQYVideoView.getAudioTruckInfo().getAllAudioTracks()) {
                allAudioTracks.add(converterAudioTrack(item));
            }
            result = new AudioTrackInfo2(converterAudioTrack(audioTrack), allAudioTracks);
        }
        return result;
    }

    /**
     * Defaults to 0 when the player is not ready, which onActivityPause and getPlayMode treat as
     * normal audio mode.
     */
    private int getCurrentAudioMode() {
        int result = 0;
        if (checkState()) {
            result = mQYVideoView.getCurrentAudioMode();
        }
        return result;
    }

    /**
     * A non-VIP user past the trial end time is blocked. Example: with an end time of 60000 ms and
     * a position of 61000 ms, only the trial tip is shown and the track is not changed.
     */
    @Override
    public void changeAudioTrack(AudioTrack2 track) {
        if (mQYVideoView != null) {
            long dolbyTryEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
            if (dolbyTryEndTime != 0
                    && !AudioTrackUtil.isVipUser()
                    && mQYVideoView.getCurrentPosition() >= dolbyTryEndTime) {
                if (mLiveEventListener != null) {
                    mLiveEventListener.showDolbyTrialTip(dolbyTryEndTime);
                }
                return;
            }

            // The track's audio info is overwritten before conversion; mIsDolbyChanging is then
            // true only when the requested track type is 1.
            addExtInfoToAudioTrack(track);
            if (track != null) {
                mQYVideoView.changeAudioTrack(QYPlayerUtils.getQYAudioTrack(track));
                mIsDolbyChanging = track.getType() == 1;
            }
        }
    }

    @Override
    public boolean isLandMix() {
        if (mMultiVisionController != null) {
            return mMultiVisionController.isLandMix();
        }
        return false;
    }

    /**
     * Returns -1 for no cached decision; a tablet in landscape that is already full screen gets 3,
     * and that value is cached.
     */
    @Override
    public int getScaleType(ScreenMode mode) {
        // 这里设置一个 缓存
        if (mScaleType.containsKey(mode.getValue())) {
            return mScaleType.get(mode.getValue());
        }

        if (ApplicationUtils.isPad(mActivity) && mode.isLandscape()) {
            if (QYPlayerUtils.isFullScreen(mActivity)) {
                mScaleType.put(mode.getValue(), 3);
                return 3;
            }
        }
        return -1;
    }

    /**
     * Asks the view for its current track, so the answer follows the player rather than
     * mIsDolbyChanging.
     */
    @Override
    public boolean isDolbyOn() {
        AudioTrack audioTrack = null;
        if (mQYVideoView != null) {
            audioTrack = mQYVideoView.getCurrentAudioTrack();
        }

        return audioTrack != null && audioTrack.getType() == 1;
    }

    @Override
    public boolean isDolbyChanging() {
        return mIsDolbyChanging;
    }

    /**
     * Returns 0 when the player is not ready, as getDuration and getBufferLength also do.
     */
    @Override
    public long getCurrentPosition() {
        if (!checkState()) {
            return 0;
        }

        final long currentPosition = mQYVideoView.getCurrentPosition();
        LiveLogger.log("LIVE_PLAYER_CORE", "getCurrentPosition >>> " + currentPosition);
        return currentPosition;
    }

    @Override
    public long getDuration() {
        if (!checkState()) {
            return 0;
        }

        final long duration = mQYVideoView.getDuration();
        LiveLogger.log("LIVE_PLAYER_CORE", "getDuration >>> " + duration);
        return duration;
    }

    /**
     * Returns -1 when the player is not ready, so that case is told apart from decode type 0.
     */
    public int getDecodeType() {
        if (!checkState()) {
            return -1;
        }

        final int type = mQYVideoView.getDecodetype();
        LiveLogger.log("LIVE_PLAYER_CORE", "getDecodeType >>> " + type);
        return type;
    }

    /**
     * Offset of the server time from the episode start. Example: server time 1000000 and start
     * 400000 give 600000; not ready or an unknown start gives -1.
     */
    @Override
    public long getLiveCurrentTime() {
        if (checkState() && mLiveStartTime != 0) {
            long serverTime = mQYVideoView.getEPGServerTime();
            long currentTime = serverTime - mLiveStartTime;
            LiveLogger.log("LIVE_PLAYER_CORE",
                    "getLiveCurrentTime >>> " + currentTime);
            return currentTime;
        }
        return -1;
    }

    @Override
    public long getDolbyTrialWatchingEndTime() {
        long result = 0;
        if (mQYVideoView != null) {
            result = mQYVideoView.getDolbyTrialWatchingEndTime();
        }
        return result;
    }

    @Override
    public long getBufferLength() {
        if (!checkState()) {
            return 0;
        }

        final long bufferLength = mQYVideoView.getBufferLength();
        LiveLogger.log("LIVE_PLAYER_CORE", "getBufferLength >>> " + bufferLength);
        return bufferLength;
    }

    /**
     * The buffer length defaults to the config value, or 5000 without a config, and a
     * data.playBuffer field in the JSON overrides it; parse errors keep the default.
     */
    @Override
    public void onPrepareMovieSync(long start_play_time, String vrs_vd_data) {
        LiveLogger.log("LIVE_PLAYER_CORE", "onPrepareMovieSync >>> start_play_time=" +
                start_play_time + ", vrs_vd_data=" + vrs_vd_data);

        long bufferLength = mPlayerConfig != null ? mPlayerConfig.getBufferSize() : 5000;
        if (!TextUtils.isEmpty(vrs_vd_data)) {
            try {
                JSONObject jsonObject = new JSONObject(vrs_vd_data).optJSONObject("data");
                if (jsonObject != null) {
                    bufferLength = jsonObject.optLong("playBuffer", bufferLength);
                }
            } catch (JSONException e) {
            }
        }

        // Only values above 200 are applied. Example: a playBuffer of 150 is ignored, while 3000
        // sends a delay of 3000 through setBuffer.
        if (bufferLength > 200) {
            setBuffer(bufferLength);
        }
    }

    /**
     * The movie JSON is read only now, once the view has prepared the video, and handed to the
     * multi-vision controller.
     */
    @Override
    public void onPrepared() {
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> onPrepared <<<<");
        if (null != mLiveEventListener) {
            mLiveEventListener.onPrepared();
        }

        if (null != mMultiVisionController) {
            mMultiVisionController.onDataPrepared(getMovieJson());
        }
    }

    @Override
    public void onSeekBegin() {
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> onSeekBegin <<<<");
        if (null != mLiveEventListener) {
            mLiveEventListener.onSeekBegin();
        }
    }

    @Override
    public void onSeekComplete() {
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> onSeekComplete <<<<");
        if (null != mLiveEventListener) {
            mLiveEventListener.onSeekComplete();
        }
    }

    /**
     * The SDK trial data is converted to TrialInfo only when a listener exists to receive it.
     */
    @Override
    public void onTrialWatchingStart(TrialWatchingData trialWatchingData) {
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> onTrialWatchingStart <<<<");
        super.onTrialWatchingStart(trialWatchingData);
        if (null != mLiveEventListener) {
            TrialInfo trialInfo = convertTrialWatchingData(trialWatchingData);
            mLiveEventListener.onTrialTipsChanged(trialInfo);
        }
    }

    @Override
    public void onAudioTrackChange(boolean isChangedFinish, AudioTrack track_from, AudioTrack track_to) {
        LiveLogger.log("LIVE_PLAYER_CORE", "onAudioTrackChange >>> isChangedFinish=" + isChangedFinish + ", from=" + track_from.toString() + ", to=" + track_to.toString());
        // An unfinished change sets the flag and a finished one clears it, which ends the pending
        // state set in changeAudioTrack.
        mIsDolbyChanging = !isChangedFinish;

        if (isChangedFinish && mPlayData != null) {
            PlayData2.Builder builder = new PlayData2.Builder();
            builder.from(mPlayData);
            mPlayData = builder.build();
        }
        if (mLiveEventListener != null) {
            mLiveEventListener.onDolbyModeChanged(isChangedFinish,
                    converterAudioTrack(track_from),
                    converterAudioTrack(track_to));
        }

        updateMultiVisionData();
    }

    /**
     * A successful change rebuilds mPlayData with the new bit rate, so a later refresh replays at
     * that rate.
     */
    @Override
    public void onRateChange(boolean isChanged, PlayerRate from, PlayerRate to) {
        LiveLogger.log("LIVE_PLAYER_CORE", "onRateChange >>> isChanged=" +
                isChanged + ", from=" + from.toString() + ", to=" + to.toString());
        if (isChanged && mPlayData != null) {
            PlayData2.Builder builder = new PlayData2.Builder();
            builder.from(mPlayData);
            builder.setBitRate(to.getRate());
            mPlayData = builder.build();
        }

        // A silent change still updates mPlayData and the multi-vision data; it is only hidden
        // from the listener.
        if (!mSilentChangeRate && mLiveEventListener != null) {
            mLiveEventListener.onRateChanged(isChanged, from, to);
        }

        // The flag is cleared only on success, so a silent change that fails stays silent for a
        // retry.
        if (isChanged) {
            mSilentChangeRate = false;
        }

        updateMultiVisionData();
    }

    @Override
    public void onBufferingUpdate(boolean isBuffer) {
        LiveLogger.log("LIVE_PLAYER_CORE", "onBufferingUpdate >>> " + isBuffer);
        if (mLiveEventListener != null) {
            mLiveEventListener.onBufferingUpdate(isBuffer);
        }
    }

    @Override
    public void onProgressChanged(long progress) {
        if (mLiveEventListener != null) {
            mLiveEventListener.onProgressChanged(progress);
        }
    }

    @Override
    public void onPaused() {
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> onPaused <<<<");
        if (mLiveEventListener != null) {
            mLiveEventListener.onPaused();
        }
    }

    @Override
    public void onPlaying() {
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> onPlaying <<<<");
        if (mLiveEventListener != null) {
            mLiveEventListener.onPlaying();
        }
    }

    @Override
    public void onVideoSizeChanged(int vw, int vh) {
        if (mLiveEventListener != null) {
            mLiveEventListener.onVideoSizeChanged(vw, vh);
        }
    }

    @Override
    public void onSurfaceCreate(int width, int height) {
        LiveLogger.log("LIVE_PLAYER_CORE", "onSurfaceCreate >>> width=" + width + ", height=" + height);
        super.onSurfaceCreate(width, height);
        mMultiVisionController.handleSurfaceCreated();
    }

    /**
     * stopPlay(false) keeps the play data, so the listener receives onStopped before onCompletion,
     * and a refresh can replay the same video.
     */
    @Override
    public void onCompletion() {
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> onCompletion <<<<");
        mIsCompleted = true;
        stopPlay(false);

        if (mLiveEventListener != null) {
            mLiveEventListener.onCompletion();
        }
    }

    @Override
    public void onGotCommonUserData(CommonUserData userData) {
        CommonUserInfo info = QYPlayerUtils.getLiveCommonUserData(userData);
        if (mLiveEventListener != null) {
            mLiveEventListener.onModelChanged(info);
        }
    }

    /**
     * The listener's handleKeyCode result tells the SDK whether the ad UI event was handled; with
     * no listener it reports false.
     */
    @Override
    public boolean onAdUIEvent(int event, PlayerCupidAdParams playerCupidAdParams) {
        LiveLogger.log("LIVE_PLAYER_CORE", "onAdUIEvent >>> " + event);
        if (mLiveEventListener != null) {
            return mLiveEventListener.handleKeyCode(event);
        }
        return false;
    }

    @Override
    public void onAdStateChange(int event) {
        LiveLogger.log("LIVE_PLAYER_CORE", "onAdStateChange >>> " + event);
        if (mLiveEventListener != null) {
            mLiveEventListener.onAdStateChange(event);
        }
    }

    /**
     * The SDK error is converted to PlayerErrorInfo before it is forwarded.
     */
    @Override
    public void onErrorV2(org.teldetix.video.data.PlayerErrorInfo errorEvent) {
        LiveLogger.log("LIVE_PLAYER_CORE", "onErrorV2 >>> " + errorEvent.toString());
        PlayerErrorInfo errorInfo = QYPlayerUtils.parsePlayerErrorV2(errorEvent);
        if (mLiveEventListener != null) {
            mLiveEventListener.onPlayerError(errorInfo);
        }
    }

    /**
     * The ad client starts with the fetched player info; the listener gets a small JSON event, and
     * any exception while building or sending it is swallowed.
     */
    @Override
    public void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo) {
        if (mIVOSClient != null) {
            mIVOSClient.start(playerInfo);
        }
        try {
            JSONObject json = new JSONObject();
            json.put("event", "fetchCurrentPlayDetailSuccess");
            if (mLiveEventListener != null) {
                mLiveEventListener.onPlayerEvent("fetchCurrentPlayDetailSuccess", json);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Playback has started, so any mask on the view is hidden; the panoramic flag refreshed here
     * decides the render effect in doVRToggle.
     */
    @Override
    public void onMovieStart() {
        super.onMovieStart();
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> onMovieStart <<<<");
        if (mQYVideoView != null) {
            mQYVideoView.hidePlayerMaskLayer();

            mIsPanoramicVideo = QYPlayerUtils.getQYVideoInfo(mQYVideoView.getVideoInfo()).isPanoramic();
        }

        if (mLiveEventListener != null) {
            mLiveEventListener.onMovieStart();
        }

        if (mIVOSClient != null) {
            mIVOSClient.onMovieStart();
        }

        mMultiVisionController.startMovieForMultiVision();
    }

    @Override
    public void onBusinessEvent(int businessType, String data) {
        LiveLogger.log("LIVE_PLAYER_CORE", "onBusinessEvent >>> eventType=" + businessType + ", data=" + data);
        super.onBusinessEvent(businessType, data);
        // Only business types 51 and 52 go to the multi-vision controller, and only after the base
        // listener has handled the event.
        if (businessType == 51
                || businessType == 52) {
            if (mMultiVisionController != null) {
                mMultiVisionController.handleVisionChangeCallback(businessType, data);
            }
        }
    }

    @Override
    public void onEpisodeMessage(int type, String data) {
        LiveLogger.log("LIVE_PLAYER_CORE", "onEpisodeMessage >>> type=" + type + ", data=" + data);
        // Only type 4 is parsed as a live status; it updates mLiveState and, when present, the
        // episode start time before masks are chosen and the listener is told.
        if (type == 4) {
            LiveStatus liveStatus = QYPlayerUtils.getQYLiveStatus(type, data);
            if (liveStatus != null) {
                mLiveState = QYPlayerUtils.getLiveState(liveStatus);
                if (liveStatus != null && liveStatus.getMsgBody() != null
                        && liveStatus.getMsgBody().getDataModel() != null
                        && liveStatus.getMsgBody().getDataModel().getEposideInfo() != null) {
                    mLiveStartTime = liveStatus.getMsgBody().getDataModel().getEposideInfo().getStartTime();
                }
                handleEpisodeMessage(liveStatus);
                if (mLiveEventListener != null) {
                    mLiveEventListener.onLiveStatusChanged(liveStatus);
                }
            }
        } else {
            // 下载 so
            PlayerSODownloadHandler downloadHandler = new PlayerSODownloadHandler(mActivity, this);
            // A retry load is started, the loading mask shown, and a download listener registered
            // for any other episode message type.
            downloadHandler.retryLoadSO();

            showMaskLayer(new MaskErrorBean(R.string.so_loading, false));
            downloadHandler.registSODownloadListerner();
        }
    }

    @Override
    public void showOrHideLoading(boolean isShow) {
    }

    /**
     * Any existing audio info on the track is replaced by a JSON object that holds only
     * only_play_audio set to 0.
     */
    private static void addExtInfoToAudioTrack(AudioTrack2 track) {
        if (track == null) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            int supportBackPlay = 0;
            json.put("only_play_audio", supportBackPlay);
        } catch (JSONException e) {}

        track.setAudioInfo(json.toString());
    }

    /**
     * True inside the last 12 seconds before the trial end. Example: with an end of 60000 ms,
     * positions from 48000 to 59999 return true.
     */
    @Override
    public boolean isDolbyTryEndChanging() {
        boolean result = false;
        if (mQYVideoView != null) {
            long dolbyTryEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
            if (dolbyTryEndTime != 0
                    && !AudioTrackUtil.isVipUser()
                    && mQYVideoView.getCurrentPosition() < dolbyTryEndTime
                    && mQYVideoView.getCurrentPosition() >= dolbyTryEndTime - 1000 * 12) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Uses the same predicate that blocks changeAudioTrack, so both agree on when the trial is
     * over.
     */
    @Override
    public boolean isDolbyTryEnd() {
        boolean result = false;
        if (mQYVideoView != null) {
            long dolbyTryEndTime = mQYVideoView.getDolbyTrialWatchingEndTime();
            if (dolbyTryEndTime != 0
                    && !AudioTrackUtil.isVipUser()
                    && mQYVideoView.getCurrentPosition() >= dolbyTryEndTime) {
                result = true;
            }
        }
        return result;
    }

    private void updateMultiVisionData() {
        if (mMultiVisionController != null) {
            mMultiVisionController.updateMultiVisionData();
        }
    }

    /**
     * Maps the message type and hint to a mask. Only cannotPlayEposide and allEposidePlayComplete
     * are handled, and any other type shows nothing.
     */
    private void handleEpisodeMessage(LiveStatus liveStatus) {
        LiveStatus.MSGBody msgBody = liveStatus.getMsgBody();
        if (msgBody == null) {
            showMaskLayer(new MaskErrorBean(R.string.loading_fail, false));
            return;
        }
        String type = msgBody.getType();
        if (TextUtils.equals("cannotPlayEposide", type)) {
            LiveStatus.DataModel dataModel = msgBody.getDataModel();
            if (dataModel == null) {
                showMaskLayer(new MaskErrorBean(R.string.loading_fail, false));
                return;
            }

            String hint = dataModel.getHint();
            if (TextUtils.equals("eposideNotBegin", hint)) {
                // An episode reported as not begun while its data says begun is checked for
                // authorization instead of showing the not-begun mask.
                if (dataModel.isBegun()) {
                    requestVideoAuth();
                } else {
                    showMaskLayer(new MaskNotBeginBean());
                }
            } else if (TextUtils.equals("networkError", hint)) {
                // Network errors carry only a server code, so the result argument is null.
                handleVrsErrorCode(null, dataModel.getName());
            } else if (TextUtils.equals("vrsNotAuthorized", hint)) {
                handleVrsErrorCode(dataModel.getStatus(), dataModel.getName());
            } else if (TextUtils.equals("eposideEnd", hint)) {
                showMaskLayer(new MaskOverBean());
            } else {
                showMaskLayer(new MaskErrorBean(R.string.loading_fail, false));
            }
        } else if (TextUtils.equals("allEposidePlayComplete", type)) {
            showMaskLayer(new MaskOverBean());
        }
    }

    /**
     * The video id comes from getVideoInfo, so the view must still exist. Purchase results are
     * posted through mHandler, and the authenticated case shows the not-begun mask directly.
     */
    private void requestVideoAuth() {
        VideoAuthTask authUtil = new VideoAuthTask();
        authUtil.requestAuth(String.valueOf(getVideoInfo().getVideoId()), false, new
                IAuthCallback() {
                    @Override
                    public void onUnauthorized() {
                        if (mBuyBizController != null) {
                            mBuyBizController.requestBuyInfo(new IPlayerRequestCallBack<AbsBuyInfo>() {
                                @Override
                                public void onSuccess(int code, AbsBuyInfo absBuyInfo) {
                                    final BuyInfo buyInfo = (BuyInfo) absBuyInfo;
                                    // A null handler means the Activity was destroyed, and the
                                    // result is then dropped.
                                    if (mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showVipMaskLayer(buyInfo);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFail(int code, Object o) {
                                    if (mHandler != null) {
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMaskLayer(new MaskErrorBean(R.string.pip_mode_err, false));
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onAuthenticated() {
                        showMaskLayer(new MaskNotBeginBean());
                    }
                });
    }


    /**
     * 根据 VRS 错误码展示遮罩，优先使用 serverCode
     */
    private void handleVrsErrorCode(String result, String serverCode) {
        // serverCode wins when non-empty; otherwise result is used to look up the message.
        String errorCode;
        if (TextUtils.isEmpty(serverCode)) {
            errorCode = result;
        } else {
            errorCode = serverCode;
        }

        String errorMsg = mQYVideoView.getErrorMsgByErrCode(errorCode, null);
        // When the view has no message for the code, the loading-failure text is shown with the
        // server code appended in brackets.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = mActivity.getResources().getString(R.string.loading_fail) + "[" + serverCode + "]";
        }

        // These three result codes pick the not-begun mask; the check uses result, not the chosen
        // errorCode.
        if (TextUtils.equals(result, "A00110")
                || TextUtils.equals(result, "A00111")
                || TextUtils.equals(result, "A00112")) {
            showMaskLayer(new MaskNotBeginBean(result, errorMsg));
        } else {
            showMaskLayer(new MaskErrorBean(errorCode, errorMsg, false));
        }
    }

    /**
     * Sends command 9 with a JSON body of the form {"delay": n}, through invokeCommand so it is
     * logged and skipped after destroy.
     */
    private void setBuffer(long delay) {
        try {
            JSONObject json = new JSONObject();
            json.put("delay", delay);
            invokeCommand(9, json.toString());
        } catch (JSONException e) {}
    }

    /**
     * The track must be non-null; language, type, channel and extend info are copied field by
     * field.
     */
    private AudioTrack2 converterAudioTrack(AudioTrack track) {
        return new AudioTrack2(track.getLanguage(),
                track.getType(),
                track.getSoundChannel(),
                track.getExtendInfo());
    }

    private TrialInfo convertTrialWatchingData(TrialWatchingData data) {
        return new TrialInfo(data.trysee_type, data.trysee_startime, data.trysee_endtime, data.trysee_json);
    }

    /**
     * Masks are dropped when no listener is set, since the listener is what displays them.
     */
    private void showMaskLayer(MaskBean maskBean) {
        if (mLiveEventListener != null) {
            mLiveEventListener.showMaskLayer(maskBean);
        }
    }

    @Override
    public MultiVisionInfo getMultiVisionInfo() {
        if (mMultiVisionController != null) {
            return mMultiVisionController.getMultiVisionInfo();
        }
        return null;
    }

    /**
     * Only the useSameSurfaceTexture name is recognized; its param must be a Boolean, and other
     * names are ignored.
     */
    public void invokeMethod(String methodName, Object param) {
        if (mQYVideoView != null && TextUtils.equals(methodName, "QYVideoView.useSameSurfaceTexture")) {
            mQYVideoView.useSameSurfaceTexture((Boolean) param);
        }
    }

    /**
     * When VR is opened with a decode type other than 0 or 5, playback is restarted with codec
     * type 5; a copy of the config is built so the other settings are kept.
     */
    private void doVRToggle(boolean isOpen) {
        if (isOpen) {
            int decodeType = mQYVideoView.getDecodetype();
            // 解码类型不是 0 或 5 时，以解码类型 5 重新起播
            if (decodeType != 0 && decodeType != 5) {
                mQYVideoView.stopPlayback(true);

                if (mPlayerConfig == null) {
                    PlayerConfig.PlayerConfigBuilder builder = new PlayerConfig.PlayerConfigBuilder();
                    builder.setCodecType(5);
                    mPlayerConfig = builder.build();
                } else {
                    PlayerConfig.PlayerConfigBuilder builder = new PlayerConfig.PlayerConfigBuilder();
                    builder.copyFrom(mPlayerConfig);
                    builder.setCodecType(5);
                    mPlayerConfig = builder.build();
                }

                doPlayInternal();
            }
        }

        JSONObject json = new JSONObject();
        try {
            int value;
            // Render effect values: open and panoramic give 4, open and flat give 2, closed and
            // panoramic give 3, closed and flat give 1.
            if (isOpen) {
                if (isPanoramicVideo()) {
                    value = 4;
                } else {
                    value = 2;
                }
            } else {
                if (isPanoramicVideo()) {
                    value = 3;
                } else {
                    value = 1;
                }
            }
            json.put("render_effect", value);
            mQYVideoView.invokeQYPlayerCommand(2002, json.toString());

            // The VR flag changes only when the JSON is built without error.
            mPlayMode.setVrEnabled(isOpen);
        } catch (JSONException e) {
        }
    }

    /**
     * Gyro on sends flag 1 and off sends 0 as command 2008; the play-mode flag is updated before
     * the command is sent.
     */
    private void doGyroToggle(boolean isOpen) {
        GyroParams.GyroParamsBuilder builder = GyroParams.builder();
        int status = isOpen ? 1 : 0;
        builder.setFlag(status);
        String json = builder.build().toJson();

        GyroCommand.GyroCommandBuilder cmdBuilder = GyroCommand.builder();
        cmdBuilder.setCommand(2008);
        cmdBuilder.setJson(json);
        GyroCommand cmd = cmdBuilder.build();

        mPlayMode.setGyroEnabled(isOpen);
        invokeCommand(cmd.getCommand(), cmd.getJson());
    }

    /**
     * The current video id is passed so the purchase applies to this video; a successful ticket
     * consumption triggers a refresh.
     */
    @Override
    public void processCommonBuyInfo(QYPurchaseInfo purchaseInfo, BuyInfo buyInfo) {
        PurchaseUtil purchaseUtil = new PurchaseUtil(mActivity, mConsumeTicketCallback);
        purchaseUtil.processCommonBuyInfo(purchaseInfo, buyInfo, getVideoInfo().getVideoId());
    }

    /**
     * Cloud purchase data wins whenever present. Example: three cloud entries give a list with
     * only the last, which is bought directly. Without cloud data, two entries from the other
     * source open the purchase dialog.
     */
    @Override
    public void processTrySeeBuyInfo(BuyInfo buyInfo) {
        if (buyInfo == null) {
            return;
        }

        List<QYPurchaseInfo> datas = null;

        if (buyInfo.mTkCloudBuyData != null) {
            if (buyInfo.mTkCloudBuyData.getPurchaseData() != null) {
                if (buyInfo.mTkCloudBuyData.getPurchaseData().size() > 0) {
                    int size = buyInfo.mTkCloudBuyData.getPurchaseData().size();
                    datas = new ArrayList<>();
                    datas.add(buyInfo.mTkCloudBuyData.getPurchaseData().get(size - 1));
                }
            }
        } else {
            if (buyInfo.mQiyiComBuyData != null) {
                if (buyInfo.mQiyiComBuyData.getPurchaseData() != null) {
                    if (buyInfo.mQiyiComBuyData.getPurchaseData().size() > 0) {
                        datas = buyInfo.mQiyiComBuyData.getPurchaseData();
                    }
                }
            }
        }

        if (datas != null) {
            String tvid = getVideoInfo().getVideoId();
            if (datas.size() == 1) {
                if (datas.get(0) != null) {
                    PurchaseUtil purchaseUtil = new PurchaseUtil(mActivity, mConsumeTicketCallback);
                    purchaseUtil.processCommonBuyInfo(datas.get(0), buyInfo, tvid);
                }
            } else {
                CommonPurchaseDialog dialog = new CommonPurchaseDialog(mActivity, buyInfo, tvid, mConsumeTicketCallback);
                dialog.showBuyInfoDialog(buyInfo.mQiyiComBuyData);
            }
        }
    }

    /**
     * Ticket results may arrive off the UI thread, so both branches hop to it. Success replays the
     * video through refresh, and failure shows the given message or a default text.
     */
    private IConsumeTicketCallback mConsumeTicketCallback = new IConsumeTicketCallback() {
        @Override
        public void onSuccess() {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    refresh();
                });
            }
        }

        @Override
        public void onFail(final String msg) {
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils2.show(mActivity, R.string.ticket_buy_error);
                    } else {
                        ToastUtils2.show(mActivity, msg);
                    }
                });
            }
        }
    };

    /**
     * Without a listener nothing happens, since the mask could not be shown. Otherwise the pay
     * mask is shown and playback is stopped without release, so refresh can replay after purchase.
     */
    private void showVipMaskLayer(BuyInfo buyInfo) {
        LiveLogger.log("LIVE_PLAYER_CORE", ">>>> showVipMaskLayer <<<<");
        if (buyInfo != null && mLiveEventListener != null) {
            showMaskLayer(new MaskPayBean("key_iqiyi_buy_info", buyInfo));
            stopPlay(false);
        }
    }

    /**
     * Playback stops at once and the pay mask follows when the buy info arrives. With isCompleted
     * true the data is released, so a later refresh shows the loading-failure mask.
     */
    @Override
    public void trialWatchingTimeOut(boolean isCompleted) {
        LiveLogger.log("LIVE_PLAYER_CORE", "trialWatchingTimeOut >>> " + isCompleted);
        // 获取 buy info
        if (mBuyBizController != null) {
            mBuyBizController.requestBuyInfo(new IPlayerRequestCallBack<AbsBuyInfo>() {
                @Override
                public void onSuccess(int code, AbsBuyInfo absBuyInfo) {
                    BuyInfo buyInfo = (BuyInfo) absBuyInfo;
                    showVipMaskLayer(buyInfo);
                }

                @Override
                public void onFail(int code, Object o) {
                }
            });
        }

        stopPlay(isCompleted);
        if (null != mLiveEventListener) {
            mLiveEventListener.onTrialWatchingEnd();
        }
    }
}
