/*
 * Wraps a lazily created QYVideoView behind a simpler player API. The constructors only build a
 * full-size RelativeLayout root and a stored player config. The view itself is created on the
 * first doPlay, which also merges the caller's config, pushes it to the view and installs a
 * next-video preload provider. Before that, many calls see no view and do nothing or return a
 * default such as 0, null, an empty list or an idle state, while config setters only rebuild the
 * stored QYPlayerConfig for the next doPlay. Adapters, interceptors, the listener and the root
 * view are held in fields and read when the view is built, and the paused and resumed lifecycle
 * hooks share mTargetState to decide whether playback restarts.
 */
package com.video.qiyi.sdk.v2.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.playerapi.ExtendedPlayDataFilter;
import com.iqiyi.video.qyplayersdk.playerapi.UriSource;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.LegacyMarker;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordManager;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.utils.StateFactory;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.preload.PreloadCondition;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSettingsUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSizeUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.MaskLayerCallback;
import com.iqiyi.acg.videoview.masklayer.MaskLayerListener;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VvParamProvider;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.video.qiyi.sdk.v2.adapter.QYListenerAdapterSimple;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.feedprecache.PreloadManager;
import org.teldetix.video.feedprecache.PreloadQueryItem;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.player.PlayerStatusChangeListener;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 播放器
 */
@Deprecated
public class QYVideoPlayerSimple {
    public static final String TAG = "QYVideoPlayerSimple ";

    /**
     * Passed to PreloadCondition.Builder.setTimeToPreload each time setPreloadFunction installs
     * the next-video provider; its unit is whatever PreloadCondition expects.
     */
    public static final int TIME_2_PRELOAD = 30;

    private Context mContext;

    /**
     * Only ever reassigned here, never changed in place. Most config setters build a new config by
     * copying this one and changing one section, while setQYPlayerConfig replaces it outright. The
     * constructor overwrites DEFAULT at once with the ad UI strategy.
     */
    private QYPlayerConfig mQYPlayerConfig = QYPlayerConfig.DEFAULT;

    /**
     * Root layout handed to the view as its parent anchor in init and returned by getVideoView.
     * setParentAnchor can replace it, but only a replacement made before the first doPlay reaches
     * the view.
     */
    private RelativeLayout mRootView;
    /**
     * Null until the first doPlay or setQYVideoView, which is why nearly every public method
     * checks it before delegating.
     */
    private QYVideoView mQYVideoView;
    /**
     * Last data passed to doPlay, reused by doLivePlay and cleared in onActivityDestroyed.
     */
    private PlayData mPlayData;

    /**
     * Read only by the QYVideoView constructor in init, so setPassportAdapter has an effect only
     * before the first doPlay.
     */
    private IPassportAdapter mPassportAdapter;
    /**
     * Read only in init, so setPlayerRecordAdapter must be called before the first doPlay to reach
     * the view.
     */
    private PlayRecordManager mPlayerRecordAdapter;
    private LegacyMarker mPlayerRatePlayAdapter;
    /**
     * Kept so init can attach it to a view built later; setDoPlayInterceptor also pushes it to a
     * view that already exists.
     */
    private ExtendedPlayDataFilter mDoplayInterceptor;
    /**
     * Kept for init like the play interceptor; setNetWorkReqInterceptor also pushes it to an
     * existing view as the bigcore play interceptor.
     */
    private UriSource mNetWorkReqInterceptor;

    /**
     * Used in init as player listener, play-info callback and ad parameter fetcher, and read at
     * call time by the preload provider, so replacing it changes next-video lookups even after the
     * view exists.
     */
    private QYListenerAdapterSimple mPlayerDefaultListener;

    private static final int STATE_PAUSED = 1;
    private static final int STATE_PLAYING = 2;
    /**
     * Written by onActivityPaused and read by the onActivityResumed overloads to decide whether to
     * restart; start sets it back to STATE_PLAYING. pause() leaves it unchanged, so the decision
     * rests on the state seen at onActivityPaused.
     */
    private int mTargetState = STATE_PLAYING;

    public static void setIsDebug(boolean isDebug) {
        // 输出调试日志
        QYVideoView.setIsDebug(isDebug);
    }

    public QYVideoPlayerSimple(@NonNull Context context) {
        this(context, null, null);
    }

    public QYVideoPlayerSimple(@NonNull Context context, QYListenerAdapterSimple listener) {
        this(context, listener, null);
    }

    public QYVideoPlayerSimple(@NonNull Context context, View anchor) {
        this(context, null, anchor);
    }

    /**
     * Keeps the context exactly as given, unlike the Activity overload. Only the root layout and
     * config are prepared here; the view is created later in doPlay.
     */
    public QYVideoPlayerSimple(@NonNull Context context, QYListenerAdapterSimple listener, View anchor) {
        mContext = context;
        mPlayerDefaultListener = listener;
        createParentView();
        //根据客户端类型调整广告UI策略
        initQYPlayerConfig();
    }

    public QYVideoPlayerSimple(@NonNull Activity activity) {
        this(activity, null, null);
    }

    public QYVideoPlayerSimple(@NonNull Activity activity, QYListenerAdapterSimple listener) {
        this(activity, listener, null);
    }

    public QYVideoPlayerSimple(@NonNull Activity activity, View anchor) {
        this(activity, null, anchor);
    }

    /**
     * Stores the application context rather than the activity, so the root layout and the view
     * built in init use it and this wrapper keeps no reference to the activity.
     */
    public QYVideoPlayerSimple(@NonNull Activity activity, QYListenerAdapterSimple listener, View anchor) {
        mContext = activity.getApplicationContext();
        mPlayerDefaultListener = listener;
        createParentView();
        //根据客户端类型调整广告UI策略
        initQYPlayerConfig();
    }

    /**
     * The null check keeps an existing root. A new one fills its parent and is centred in it, and
     * init passes it to the view as the parent anchor.
     */
    private void createParentView() {
        if (mRootView == null) {
            mRootView = new RelativeLayout(mContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRootView.setLayoutParams(lp);
        }
    }

    /**
     * Builds the view once, from whatever is stored at that moment. The passport adapter goes to
     * the constructor; then the listener is attached in three roles, along with the root as
     * anchor, the current config, the record adapter and both interceptors. Setters called after
     * this reach the view only if they forward to it themselves.
     */
    private void init() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "init()->");

        if (mQYVideoView == null) {
            mQYVideoView = new QYVideoView(mContext, mPassportAdapter).setPlayerListener(mPlayerDefaultListener)
                    .setParentAnchor(mRootView).setQYPlayerConfig(mQYPlayerConfig)
                    .setFetchPlayInfoCallback(mPlayerDefaultListener).setPlayerRecordAdapter(mPlayerRecordAdapter)
                    .setDoPlayInterceptor(mDoplayInterceptor).setAdCommonParameterFetcher(mPlayerDefaultListener)
                    .setBigcoreVPlayInterceptor(mNetWorkReqInterceptor);
        }
    }

    /**
     * Chooses ad UI strategy 3 by default and 0 for the BASELINE, PLUGIN_GAMELIVE and GAMELIVE
     * client types. It then rebuilds the ad section and the whole config around it, copying
     * everything else. Example: a GAMELIVE client ends up with adUIStrategy(0) in the stored
     * config.
     */
    private void initQYPlayerConfig() {
        IQIYIClientType mIQIYIClientType = PlayerStrategy.getInstance().getIQIYIClientType();
        int uiStyle = 3;
        if (mIQIYIClientType == IQIYIClientType.BASELINE || mIQIYIClientType == IQIYIClientType.PLUGIN_GAMELIVE
                || mIQIYIClientType == IQIYIClientType.GAMELIVE) {
            uiStyle = 0;
        }
        PlayerLog.logInfoFormatted("PLAY_SDK_AD_MAIN", TAG, ", initQYPlayerConfig. clientType: ", mIQIYIClientType,
                ", adsUiStrategy: ", uiStyle);
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder().copyFrom(mQYPlayerConfig.getAdConfig()).adUIStrategy(uiStyle).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).adConfig(adConfig).build();
    }

    /**
     * Returns 0 when no view exists yet.
     */
    public int getCupidVvId() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getCupidVvId()->");
        if (null != mQYVideoView) {
            return mQYVideoView.getCurrentVvId();
        }
        return 0;
    }

    public void setLiveMessage(int messageType, String message) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setLiveMessage()->", messageType + "", message);

        if (mQYVideoView != null) {
            mQYVideoView.setLiveMessage(messageType, message);
        }
    }

    /**
     * Passes the stored config as the override argument, so updateQYPlayerConfig effectively
     * merges it with its own refreshed copy.
     */
    public void doPlay(PlayData playData) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "doPlay()->", playData);

        doPlay(playData, mQYPlayerConfig);
    }

    /**
     * The order matters. The view must exist before updateQYPlayerConfig so the merged config is
     * pushed to it. The play call then uses that merged stored config, and setPreloadFunction
     * needs the view to attach its provider. mPlayData is recorded only after the play call
     * returns.
     */
    public void doPlay(PlayData playData, QYPlayerConfig playerConfig) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "doPlay()->", playData, " " + playerConfig);

        if (mQYVideoView == null) {
            init();
        }
        updateQYPlayerConfig(playerConfig);

        mQYVideoView.doPlay(playData, mQYPlayerConfig);
        mPlayData = playData;
        setPreloadFunction();
    }

    @Deprecated
    public void doPlay(PlayData playData, int channelId, Object... pc) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "doPlay()->", playData, " " + channelId, " " + Arrays.toString(pc));

        doPlay(playData);
    }

    /**
     * Reads the feed_preload_switch preference, defaulting to true when it was never written. The
     * feed preload methods below return early, or return null, when it is false.
     */
    private boolean shoulePreload() {
        return SharedPreferencesFactory.get(PlayerGlobals.appContext, "feed_preload_switch", true);
    }

    /**
     * Installs a fresh provider after each doPlay. The provider reads mPlayerDefaultListener when
     * it is called, not when it is built, so a later setPlayerListener changes where next-video
     * data comes from; with no listener both lookups return null.
     */
    private void setPreloadFunction() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setPreloadFunction()->");

        if (mQYVideoView != null) {
            NextVideoProvider nextVideoProvider = new NextVideoProvider() {
                public PlayData fetchNextVideoInfo(int videoType) {
                    return null;
                }

                @Override
                public QYPlayerConfig fetchNextVideoConfig() {
                    if (mPlayerDefaultListener != null) {
                        return mPlayerDefaultListener.fetchNextVideoConfig();
                    }
                    return null;
                }

                @Override
                public PlayData getNextVideoInfo(int videoType) {
                    if (mPlayerDefaultListener != null) {
                        return mPlayerDefaultListener.getNextVideoInfo();
                    }
                    return null;
                }

                @Override
                public String fetchNextTvId() {
                    return "";
                }

                @Override
                public PlayData retrieveNextLocalEpisodeVideo(String localDir, String nextTvId) {
                    return null;
                }
            };
            // Preloading is requested unconditionally here, with TIME_2_PRELOAD as the trigger
            // time; whether it happens is left to the view and PreloadCondition.
            PreloadCondition.Builder preloadConditionBuilder = new PreloadCondition.Builder();
            preloadConditionBuilder.setNeedPreload(true);
            preloadConditionBuilder.setTimeToPreload(TIME_2_PRELOAD);
            mQYVideoView.setPreloadFunction(nextVideoProvider, preloadConditionBuilder.build());
        }
    }

    @Deprecated
    public void doReplay() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "doReplay()->");
    }

    /**
     * Replays live with the data from the last doPlay; after onActivityDestroyed that data is
     * null.
     */
    public void doLivePlay() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "doLivePlay()->");

        if (mQYVideoView != null) {
            mQYVideoView.doReplayLive(mPlayData);
        }
    }

    public void doChangeVideoSize(int screenMode) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "doChangeVideoSize()->", screenMode + "");

        doChangeVideoSize(screenMode, false);
    }

    /**
     * Gets width and height from PlayerSizeUtils and maps the flags: orientation 2 when full
     * screen, else 1; scale type 3 for screen modes 0 and 6, else 0. Example: mode 6, not full
     * screen, gives orientation 1 and scale type 3, forwarded with hasStartedPlay false.
     */
    public void doChangeVideoSize(int screenMode, boolean isFullScreen) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "doChangeVideoSize()->", screenMode + "", isFullScreen + "");

        Pair<Integer, Integer> sizePair = PlayerSizeUtils.getPlayerSizeForMode(screenMode, isFullScreen);
        doChangeVideoSize(sizePair.first, sizePair.second, isFullScreen ? 2 : 1,
                screenMode == 0 || screenMode == 6 ? 3 : 0);
    }

    /**
     * Unlike the other overloads, this one always sends scale type 0. It also drops the values
     * when no view exists instead of saving them in the config.
     */
    public void doChangeVideoSize(int width, int height, int orientation) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "doChangeVideoSize()->", " " + width, " " + height, " " + orientation);

        if (mQYVideoView != null) {
            mQYVideoView.doChangeVideoSize(width, height, orientation, 0);
        }
    }

    public void doChangeVideoSize(int width, int height, int orientation, int scaleType) {
        doChangeVideoSize(width, height, orientation, scaleType, false);
    }

    /**
     * With a view, the change applies at once, with -1 as the last argument. Without one, scale
     * type and orientation are written into the stored control config so init and the next doPlay
     * use them, while width, height and hasStartedPlay are only logged.
     */
    public void doChangeVideoSize(int width, int height, int orientation, int scaleType, boolean hasStartedPlay) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "doChangeVideoSize()->", " " + width, " " + height, " " + orientation, " " + scaleType);

        if (mQYVideoView != null) {
            mQYVideoView.doChangeVideoSize(width, height, orientation, scaleType, hasStartedPlay, -1);
        } else {
            QYPlayerControlConfig playerCtrlConfig = new QYPlayerControlConfig.Builder().copyFrom(mQYPlayerConfig.getControlConfig()).videoScaleType(scaleType).screenOrientation(orientation).build();
            mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig(playerCtrlConfig).build();
            PlayerLog.logInfoFormatted("PLAY_SDK_CORE", " doChangeVideoSize ", " setVideoSize:width=", width, " height=", height, " orien=", orientation, " scaleType=", scaleType);
        }
    }

    public QYVideoView getQYVideoView() {
        return mQYVideoView;
    }

    /**
     * Replaces the view used by the delegating calls. init then skips building one, so the stored
     * adapters, listener and root are not attached to a view set this way.
     */
    public void setQYVideoView(QYVideoView videoView) {
        mQYVideoView = videoView;
    }

    @Deprecated
    public void onActivityCreated(Activity activity) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onActivityCreated()->", activity);
    }

    /**
     * 外层需要在对应的activity的对应的生命周期调用此监听
     */
    public void onActivityStarted() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onActivityStarted()->");

        if (mQYVideoView != null) {
            mQYVideoView.onActivityStart();
        }
    }

    /**
     * 放到对应的Activity的相关的生命周期方法里面调用
     */
    public void onActivityResumed() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onActivityResumed()->");

        // Forwards the resume, then restarts only when playback was not recorded as paused, or is
        // reported as playing. The view's state must also be on or after playing, so a player that
        // is idle or still preparing is not started here.
        if (mQYVideoView != null) {
            mQYVideoView.onActivityResumed(true);

            if (mTargetState != STATE_PAUSED || isPlaying()) {
                // The cast assumes the view's state is a BaseState; the view is known to exist
                // here, so the wrapper's idle fallback is not needed.
                if (((BaseState) mQYVideoView.getCurrentState()).isOnOrAfterPlaying()) {
                    mQYVideoView.start();
                }
            }
        }
    }

    /**
     * 放到对应的Activity的相关的生命周期方法里面调用
     */
    public void onActivityResumed(boolean needResume) {
        // Same restart decision as onActivityResumed(), but without the state check, so start is
        // called even before playback has reached the playing state.
        if (mQYVideoView != null) {
            mQYVideoView.onActivityResumed(needResume);

            if (mTargetState != STATE_PAUSED || isPlaying()) {
                mQYVideoView.start();
            }
        }
    }

    public void onActivityResumed(boolean needResume, boolean useRestore) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onActivityResumed()->" + useRestore);
        // useRestore chooses between the restart logic of onActivityResumed(boolean) and a plain
        // forward that never calls start.
        if (useRestore) {
            onActivityResumed(needResume);
        } else {
            if (null != mQYVideoView) {
                mQYVideoView.onActivityResumed(needResume);
            }
        }
    }

    //取消此接口请使用 onActivityResumed()
    @Deprecated
    public void onActivityResumed(Activity activity) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onActivityResumed()->", activity);

        onActivityResumed();
    }

    //取消此接口请勿使用
    @Deprecated
    public boolean onActivityNewIntent(Intent intent) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onActivityNewIntent()->");
        return false;
    }

    /**
     * 与 onActivityStart 对应
     */
    public void onActivityStopped() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onActivityStopped()->");

        if (mQYVideoView != null) {
            mQYVideoView.onActivityStop();
        }
    }

    public void onActivityPaused(boolean needHoldSurface) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onActivityPaused()->" + needHoldSurface);
        // With true, this runs the full pause logic, which records mTargetState and may pause.
        // With false, it only forwards the lifecycle event and leaves mTargetState as it was.
        if (needHoldSurface) {
            onActivityPaused();
        } else {
            if (null != mQYVideoView) {
                mQYVideoView.onActivityPaused();
            }
        }
    }

    /**
     * 已废弃，请使用 { doChangeVideoSize(final int screenMode, final boolean isLandscape) }
     */
    @Deprecated
    public void onConfigurationChanged(boolean isLandscape) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onConfigurationChanged()->", isLandscape);

        // Screen mode 0 maps to scale type 3, and isLandscape picks orientation 2 or 1 in
        // doChangeVideoSize.
        doChangeVideoSize(0, isLandscape);
    }

    /**
     * Captures the state before the activity pauses so onActivityResumed knows whether to restart.
     * A player already paused gets STATE_PAUSED. Otherwise the target becomes playing and the
     * video is paused, except in audio mode 1, where neither changes. Example: a video playing in
     * mode 0 is paused now and restarted on resume; one the user paused stays paused.
     */
    public void onActivityPaused() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onActivityPaused()->");

        if (mQYVideoView != null) {
            IState state = getCurrentState();
            int audioMode = getCurrentAudioMode();
            PlayerLog.logInfoFormatted(TAG, " onActivityPaused currentState:", state, ", audioMode:", audioMode);

            if (((BaseState) state).isOnPaused()) {
                mTargetState = STATE_PAUSED;
            } else {
                if (audioMode != 1) {// 如果是背景播放，则不暂停
                    mTargetState = STATE_PLAYING;

                    mQYVideoView.pause();
                }
            }
            // Forwarded in all branches and after any pause, so the view sees the lifecycle event
            // even when playback continues.
            mQYVideoView.onActivityPaused();
        }
    }

    public void onActivityDestroyed() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onActivityDestroyed()->");

        if (mQYVideoView != null) {
            mQYVideoView.onActivityDestroyed();
        }
        // Cleared so doLivePlay after destruction passes null; the view reference itself is kept.
        mPlayData = null;
    }

    @Deprecated
    public boolean onKeyVolume(KeyEvent keyEvent) {// 音量控制
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onKeyVolume()->");
        return false;
    }

    @Deprecated
    public void onNetStatusChange() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "onNetStatusChange()->");
    }

    @Deprecated
    public IState getCurrentSate() {
        return getCurrentState();
    }

    /**
     * Falls back to a new idle state rather than null when no view exists, so callers can query
     * state before the first doPlay.
     */
    public IState getCurrentState() {
        if (mQYVideoView != null) {
            return mQYVideoView.getCurrentState();
        }
        return StateFactory.createIdleState();
    }

    public void showPlayerMaskLayer(int layerType, ViewGroup container, boolean showInMultWindow, MaskLayerCallback callback) {
        if (mQYVideoView != null) {
            // Forwards with a null MaskLayerListener; use the five-argument overload to receive
            // mask layer events.
            mQYVideoView.showPlayerMaskLayer(layerType, container, showInMultWindow, callback, null);
        }
    }

    public void showPlayerMaskLayer(int layerType, ViewGroup parent, boolean showInMultiWindow, MaskLayerCallback operation, MaskLayerListener listener) {
        if (mQYVideoView != null) {
            mQYVideoView.showPlayerMaskLayer(layerType, parent, showInMultiWindow, operation, listener);
        }
    }

    public void hidePlayerMaskLayer() {
        if (mQYVideoView != null) {
            mQYVideoView.hidePlayerMaskLayer();
        }
    }

    public void changeSubtitle(Subtitle subtitle) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "changeSubtitle()->", subtitle);

        if (mQYVideoView != null) {
            mQYVideoView.changeSubtitle(subtitle);
        }
    }

    /**
     * Null when no view exists or the view has no subtitle info.
     */
    public SubtitleInfo getSubtitleInfo() {
        if (null != mQYVideoView) {
            return mQYVideoView.getNullableSubtitleInfo();
        }
        return null;
    }

    public void changeAudioTrack(AudioTrack audioTrack) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "changeAudioTrack()->", audioTrack);
        if (mQYVideoView != null) {
            mQYVideoView.changeAudioTrack(audioTrack);
        }
    }

    public void changeVideoSpeed(int audioSpeed) {
        if (mQYVideoView != null) {
            mQYVideoView.changeVideoSpeed(audioSpeed);
        }
    }

    public boolean isSurpportAudioMode() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "isSurpportAudioMode()->");
        if (mQYVideoView == null) {
            return false;
        }
        return mQYVideoView.isSurpportAudioMode();
    }

    public void continuePlayerByTips() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "continuePlayerByTips()->");
    }

    /**
     * Reports the switch as statistics entry 57 with the long 1 or 0; nothing is recorded without
     * a view.
     */
    public void setUserSwitchOnSpitSlot(boolean usrSwitch) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "setUserSwitchOnSpitSlot()->", usrSwitch);

        if (mQYVideoView != null) {
            mQYVideoView.updateStatistics(57, usrSwitch ? 1L : 0L);
        }
    }

    public void stopPlayback(boolean stopToPreview) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "stopPlayback()->", stopToPreview);

        PlayerLog.logDebugFormatted("PlayerTraceInfo", " doPlay begin---------");
        if (mQYVideoView != null) {
            mQYVideoView.stopPlayback(stopToPreview);
        }
    }

    public void stopPlayback() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "stopPlayback()->");

        stopPlayback(false);
    }

    /**
     * Detaches only the view's player listener. The field keeps the old listener, and so do the
     * fetch-info and ad-parameter roles set in init and the preload provider, which reads the
     * field.
     */
    public void unRegisterActivityAndListener() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "unRegisterActivityAndListener()->");
        if (mQYVideoView != null) {
            mQYVideoView.setPlayerListener(null);
        }
    }

    public void captureVideo(long startPosition, long endPosition) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "captureVideo()->", startPosition, endPosition);

        if (mQYVideoView != null) {
            mQYVideoView.captureVideo(startPosition, endPosition);
        }
    }

    public void capturePicture() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, " captureVideo()->");

        if (mQYVideoView != null) {
            mQYVideoView.capturePicture();
        }
    }

    /**
     * Narrows the view's long duration to int; 0 without a view.
     */
    public int getDuration() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getDuration()->");

        if (mQYVideoView != null) {
            return (int) mQYVideoView.getDuration();
        }
        return 0;
    }

    @Deprecated
    public boolean isAllowedDownload() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "isAllowedDownload()->");
        return false;
    }

    /**
     * Live status comes from PlayerInfoUtils applied to the view's player info, which may be null.
     */
    public boolean isLiving() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "isLiving()->");

        if (mQYVideoView != null) {
            return PlayerInfoUtils.isLive(mQYVideoView.getNullablePlayerInfo());
        }

        return false;
    }

    public int getViewHeight() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getViewHeight()->");
        if (mQYVideoView != null) {
            return mQYVideoView.getSurfaceHeight();
        }
        return 0;
    }

    public int getViewWidth() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getViewWidth()->");

        if (mQYVideoView != null) {
            return mQYVideoView.getSurfaceWidth();
        }

        return 0;
    }

    /**
     * Affects only a view built later by init; an existing view keeps its anchor, though
     * getVideoView then returns the new layout.
     */
    public QYVideoPlayerSimple setParentAnchor(@NonNull RelativeLayout anchor) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setParentAnchor()->", anchor);
        mRootView = anchor;
        return this;
    }

    /**
     * Replaces the whole config, including the ad UI strategy chosen in the constructor. An
     * existing view is untouched until the next doPlay merges and pushes the config.
     */
    public QYVideoPlayerSimple setQYPlayerConfig(QYPlayerConfig playerConfig) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setQYPlayerConfig()->", playerConfig);
        mQYPlayerConfig = playerConfig;
        return this;
    }

    /**
     * Stored only: an existing view keeps its player listener, but the preload provider uses the
     * new one on its next call.
     */
    public QYVideoPlayerSimple setPlayerListener(@NonNull QYListenerAdapterSimple listener) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setPlayerListener()->", listener);
        mPlayerDefaultListener = listener;
        return this;
    }

    @Deprecated
    public void setQYListenerAdapterSimple(QYListenerAdapterSimple listenerSimple) {
        // Updates an existing view's next-player listener and fetch callback, but not the player
        // listener that init attached.
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setQYListenerAdapterSimple()->", listenerSimple);
        mPlayerDefaultListener = listenerSimple;
        if (mQYVideoView != null) {
            mQYVideoView.setNextPlayerListener(listenerSimple);
            mQYVideoView.setFetchPlayInfoCallback(mPlayerDefaultListener);
        }
    }

    public void setPassportAdapter(IPassportAdapter adapter) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setPassportAdapter()->", adapter);
        mPassportAdapter = adapter;
    }

    public void setPlayerRecordAdapter(PlayRecordManager adapter) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setPlayerRecordAdapter()->", adapter);
        mPlayerRecordAdapter = adapter;
    }

    public void setPlayerRatePlayAdapter(LegacyMarker adapter) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setPlayerRatePlayAdapter()->", adapter);
    }

    public void setDoPlayInterceptor(ExtendedPlayDataFilter interceptor) {
        // Kept for a view built later and also pushed to the current one.
        mDoplayInterceptor = interceptor;
        if (mQYVideoView != null) {
            mQYVideoView.setDoPlayInterceptor(interceptor);
        }
    }

    public void setNetWorkReqInterceptor(UriSource uriSource) {
        mNetWorkReqInterceptor = uriSource;
        if (mQYVideoView != null) {
            mQYVideoView.setBigcoreVPlayInterceptor(uriSource);
        }
    }

    //取消此接口请勿使用
    @Deprecated
    public void needSkipDestroyTexture(boolean needSkip) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "needSkipDestroyTexture()->", needSkip);

        // Inverts the flag: not skipping texture destruction is passed on as not using the same
        // surface texture.
        useSameSurfaceTexture(!needSkip);
    }

    public void useSameSurfaceTexture(boolean isUseSame) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "useSameSurfaceTexture()->", isUseSame);

        if (mQYVideoView != null) {
            mQYVideoView.useSameSurfaceTexture(isUseSame);
        }
    }

    public void setPlayTime(int timeSeconds) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setPlayTime()->", timeSeconds + "");
    }

    public void saveRCByUser() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "saveRCByUser()->");
    }

    public int getSavedBitRate(int type) {
        // Needs an existing view, so call it only after doPlay.
        return mQYVideoView.getSavedBitRate(type);
    }

    /**
     * Applied only to an existing view and not kept for one built later, so call it after doPlay.
     */
    public void setVVCollector(VvParamProvider vVCollector) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setVVCollector()->", vVCollector);

        if (mQYVideoView != null) {
            mQYVideoView.setVVCollector(vVCollector);
        }
    }

    @Deprecated
    public void setForceSoftWare() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setForceSoftWare()->");

        // Sets codec type 0 in the stored control config; like the other config setters, it
        // reaches the player only at the next doPlay or init.
        QYPlayerControlConfig playerCtrlConfig = new QYPlayerControlConfig.Builder().
                copyFrom(mQYPlayerConfig.getControlConfig()).codecType(0).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig(playerCtrlConfig).build();
    }

    public void setPlayerType(int playerType) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setPlayerType()->", playerType);

        // Stored in the control config only; an already playing view sees it after the next doPlay
        // pushes the merged config.
        QYPlayerControlConfig playerCtrlConfig = new QYPlayerControlConfig.Builder().
                copyFrom(mQYPlayerConfig.getControlConfig()).playerType(playerType).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig(playerCtrlConfig).build();
    }

    @Deprecated
    public void setIsVRMode(boolean boolvalue) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setIsVRMode()->", boolvalue);
    }

    @Deprecated
    public void setEnableSkipTitles(boolean enable) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setEnableSkipTitles()->", enable);

        QYPlayerControlConfig playerCtrlConfig = new QYPlayerControlConfig.Builder().
                copyFrom(mQYPlayerConfig.getControlConfig()).isAutoSkipTitleAndTrailer(enable).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig(playerCtrlConfig).build();
    }

    @Deprecated
    public void setNeedIgnorNetStatus(boolean needIgnorNetStatus) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setNeedIgnorNetStatus()->", needIgnorNetStatus);
    }

    /**
     * Without a view the command is not sent, and an empty string is returned.
     */
    public String invokeQYPlayerCommand(int key, String value) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "invokeQYPlayerCommand()->", key + "", value);

        if (null != mQYVideoView) {
            return mQYVideoView.invokeQYPlayerCommand(key, value);
        }
        return "";
    }

    public AudioTrackInfo getAudioTruckInfo() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getAudioTruckInfo()->");

        if (null != mQYVideoView) {
            return mQYVideoView.getNullableAudioTrackInfo();
        }
        return null;
    }

    public AudioTrackInfo getNullableAudioTrackInfo() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getNullableAudioTrackInfo()->");
        // Same result as getAudioTruckInfo, written as a conditional.
        return null == mQYVideoView ? null : mQYVideoView.getNullableAudioTrackInfo();
    }

    public PlayerInfo getNullablePlayerInfo() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getNullablePlayerInfo()->");
        if (null != mQYVideoView) {
            return mQYVideoView.getNullablePlayerInfo();
        }
        return null;
    }

    public long getBufferLength() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getBufferLength()->");

        if (null != mQYVideoView) {
            return mQYVideoView.getBufferLength();
        }
        return 0;
    }

    @Deprecated
    public void setCurrentRateType(int currentRateType) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "setCurrentRateType()->", currentRateType + "");
    }

    /**
     * mTargetState is updated only when a view exists, so calling start before doPlay leaves it
     * untouched.
     */
    public void start() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "start()->");

        if (mQYVideoView != null) {
            mQYVideoView.start();
            mTargetState = STATE_PLAYING;
        }
    }

    public void startLoad() {
        if (null != mQYVideoView) {
            mQYVideoView.startLoad();
        }
    }

    public void stopLoad() {
        if (null != mQYVideoView) {
            mQYVideoView.stopLoad();
        }
    }

    /**
     * 返回码率列表
     */
    @Deprecated
    public List<PlayerRate> getCurrentCodeRates() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getCurrentCodeRates()->");

        // The view is asked for its rates twice, once to check for null and once to read them;
        // without rates an empty list is returned instead of null.
        if (null != mQYVideoView && null != mQYVideoView.getCurrentCodeRates()) {
            return mQYVideoView.getCurrentCodeRates().getAllBitRates();
        }
        return Collections.emptyList();
    }

    @Nullable
    public BitRateInfo getCurrentCodeRateInfo() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getCurrentCodeRateInfo()->");
        if (null == mQYVideoView) {
            return null;
        }
        return mQYVideoView.getCurrentCodeRates();
    }

    /**
     * 改变码率
     *
     * @param rate PlayerRate中data字段
     * @return true:已交给播放器切码率, false:播放器不存在
     */
    public boolean doChangeCodeRate(int rate) {
        // Wraps the raw value in a PlayerRate; true means only that the request was handed to the
        // view, not that the switch succeeded.
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "getCupidVvId()->", rate + "");

        if (null != mQYVideoView) {
            mQYVideoView.changeBitRate(new PlayerRate(rate));
            return true;
        }
        return false;
    }

    public String getMovieJson() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "getMovieJson()->");

        // Needs an existing view, unlike the null-checked getters around it.
        return mQYVideoView.getMovieJson();
    }

    @Deprecated
    public void setAutoReplay(boolean autoReplay) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setAutoReplay()->", autoReplay);
    }

    /**
     * Stored in the control config only and applied at the next doPlay.
     */
    public void setAsyncPlayInMobileNetwork(boolean needSync) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setAsyncPlayInMobileNetwork()->", needSync);

        QYPlayerControlConfig playerCtrlConfig = new QYPlayerControlConfig.Builder().
                copyFrom(mQYPlayerConfig.getControlConfig()).isAsyncPlayInMobileNetwork(needSync).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig(playerCtrlConfig).build();
    }

    /**
     * Null when no view exists or the view has no audio track info.
     */
    public AudioTrack getCurrentAudioTrack() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getCurrentAudioTrack()->");

        if (null != mQYVideoView) {
            AudioTrackInfo audioTrackInfo = mQYVideoView.getNullableAudioTrackInfo();
            return null != audioTrackInfo ? audioTrackInfo.getCurrentAudioTrack() : null;
        }
        return null;
    }

    /**
     * 播放前使用
     *
     * @param ruleType 1:固定用软解 2:用当前设置界面设置的解码方式
     */
    @Deprecated
    public void setCodecTypeTransitionRule(int ruleType) {
        // Rule 2 follows the hardware codec setting: codec type 5 when it allows hardware, else 0.
        // Rule 1 forces 0, and any other value rebuilds the config unchanged.
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setCodecTypeTransitionRule()->", ruleType + "");

        QYPlayerControlConfig.Builder playerCtrlBuilder = new
                QYPlayerControlConfig.Builder().copyFrom(mQYPlayerConfig.getControlConfig());
        QYPlayerConfig.Builder playerContextBuilder = new
                QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig);
        if (2 == ruleType) {
            if (PlayerSettingsUtils.shouldUseHardwareCodec()) {
                playerCtrlBuilder.codecType(5);
            } else {
                playerCtrlBuilder.codecType(0);
            }
        } else if (1 == ruleType) {
            playerCtrlBuilder.codecType(0);
        }
        playerContextBuilder.controlConfig(playerCtrlBuilder.build());
        mQYPlayerConfig = playerContextBuilder.build();
    }

    public void setMute(boolean isMute) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setMute()->", isMute);

        if (mQYVideoView != null) {
            mQYVideoView.setMute(isMute);
        }
    }

    /**
     * Rebuilds only the ad section for the given button id; the change is stored and reaches the
     * player at the next doPlay.
     */
    public void setAdButtonVisibility(int what, boolean visible) {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", "PLAY_SDK_AD_MAIN", TAG, ", setAdButtonVisibility ", what, ", visible: ", visible);
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder().copyFrom(mQYPlayerConfig.getAdConfig()).adButton(what, visible).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).adConfig(adConfig).build();
    }

    /**
     * Same copy-and-rebuild pattern on the ad section, applied at the next doPlay.
     */
    public void setNeedCheckHalfPauseAdShow(boolean value){
        PlayerLog.logInfoFormatted("PLAY_SDK_API", "PLAY_SDK_AD_MAIN", TAG, ", setNeedCheckHalfPauseAdShow needCheck ? ", value);
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder().copyFrom(mQYPlayerConfig.getAdConfig()).neeCheckHalfPauseAdShow(value).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).adConfig(adConfig).build();
    }

    public void setShowRollAdPauseButton(boolean show){
        PlayerLog.logInfoFormatted("PLAY_SDK_API", "PLAY_SDK_AD_MAIN", TAG, ", setShowRollAdPauseButton show ? ", show);
        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder().copyFrom(mQYPlayerConfig.getAdConfig()).showPause(show).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).adConfig(adConfig).build();
    }

    public void setVolume(int left, int right) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setVolume()->", left + "", right + "");
        if (mQYVideoView != null) {
            mQYVideoView.setVolume(left, right);
        }
    }

    /**
     * Maps true to surface type 2 and false to 1 in the stored control config.
     */
    @Deprecated
    public void setUseTextureView(boolean use) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "setUseTextureView()->", use);
        QYPlayerControlConfig playerCtrlConfig = new QYPlayerControlConfig.Builder().
                copyFrom(mQYPlayerConfig.getControlConfig()).surfaceType(use ? 2 : 1).build();
        mQYPlayerConfig = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig).controlConfig(playerCtrlConfig).build();
    }

    @Deprecated
    public String getIQiyiPlayerLog() {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", TAG, "getIQiyiPlayerLog()->");
        // The native player log is read only when the big core or the simplified big core is
        // active; otherwise an empty string is returned.
        if (DLController.getInstance().checkIsBigCore() || DLController.getInstance().checkIsSimplifiedBigCore()) {
            return PumaPlayer.GetMctoPlayerLog();
        }
        return "";
    }

    @Deprecated
    public String getCoreVersion() {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", TAG, "getCoreVersion()->");
        // The system core reports no version; any other core asks PumaPlayer.
        if (DLController.getInstance().checkIsSystemCore()) {
            return "";
        }
        return PumaPlayer.GetMctoPlayerVersion();
    }

    /**
     * Builds a JSON string from the view's video info: video_type is 0 for panorama types up to 1
     * and 2 otherwise, and t_pano is the raw type. Example: type 3 gives video_type 2 and t_pano
     * 3. A failed put is printed and the partly filled object is still returned; null without a
     * view.
     */
    @Deprecated
    public String getPlayVideoInfo() {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", TAG, "getPlayVideoInfo()->");
        if (mQYVideoView != null) {
            QYVideoInfo videoInfo = mQYVideoView.getVideoInfo();
            JSONObject json = new JSONObject();
            try {
                json.put("video_type", videoInfo.getPanoramaType() <= 1 ? 0 : 2);
                json.put("t_pano", videoInfo.getPanoramaType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json.toString();
        }
        return null;
    }

    /**
     * Needs an existing view: unlike most methods here, there is no null check before delegating.
     */
    public void updateStatistics(int statisticsId, long value) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "updateStatistics()->", statisticsId + "", value + "");
        mQYVideoView.updateStatistics(statisticsId, value);
    }

    public void updateStatistics(int statisticsId, String value) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "updateStatistics()->", statisticsId + "", value + "");
        mQYVideoView.updateStatistics(statisticsId, value);
    }

    public AudioTrack switchAudioMode(int mode) {
        return null != mQYVideoView ? mQYVideoView.switchAudioMode(mode) : null;
    }

    /**
     * Returns 0 without a view; onActivityPaused compares this value with 1 to decide whether to
     * pause.
     */
    public int getCurrentAudioMode() {
        return null != mQYVideoView ? mQYVideoView.getCurrentAudioMode() : 0;
    }

    @Deprecated
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getVideoWaterMarkInfo()->");
        return null != mQYVideoView ? mQYVideoView.getVideoWaterMarkInfo() : null;
    }

    public int getCurrentCoreType() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "getCurrentCoreType()->");
        return mQYVideoView.getCurrentCoreType();
    }

    /**
     * Empty list when there is no view or no bit-rate info.
     */
    public List<PlayerRate> getDolbyRateForLive() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "getDolbyRateForLive()->");
        if (null != mQYVideoView) {
            BitRateInfo info = mQYVideoView.getCurrentCodeRates();
            if (null != info) {
                return info.getLiveDolbyRates();
            }
        }
        return Collections.emptyList();
    }

    public long getEpgServerTime() {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", TAG, "getEpgServerTime()->");
        return null != mQYVideoView ? mQYVideoView.getEPGServerTime() : 0;
    }

    public int getDecodetype() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "getDecodetype()->");
        return null != mQYVideoView ? mQYVideoView.getDecodetype() : 0;
    }

    /**
     * Passes all tracks and the current one to AudioTrackUtils.findTrackByType with -1, then 1 to
     * open or 0 to close, and switches to whatever it returns. Nothing happens when the view has
     * no track info.
     */
    public void switchDolby(boolean isOpen) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "switchDolby()->");
        if (null != mQYVideoView) {
            AudioTrackInfo audioTrackInfo = mQYVideoView.getNullableAudioTrackInfo();
            if (null == audioTrackInfo) {
                return;
            }
            AudioTrack changeAuidoTrack = AudioTrackUtils.findTrackByType(audioTrackInfo.getAllAudioTracks(), audioTrackInfo.getCurrentAudioTrack(), -1, isOpen ? 1 : 0);
            mQYVideoView.changeAudioTrack(changeAuidoTrack);
        }
    }

    public long getDolbyTrialWatchingEndTime() {
        return null != mQYVideoView ? mQYVideoView.getDolbyTrialWatchingEndTime() : 0L;
    }

    /**
     * Delegates to AudioTrackUtils with both nullable infos; without a view it returns 4.
     */
    public int getSupportDolbyStatus() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "getSupportDolbyStatus()->");
        return null != mQYVideoView ? AudioTrackUtils.resolveDolbySupport(mQYVideoView.getNullableAudioTrackInfo(), mQYVideoView.getNullablePlayerInfo()) : 4;
    }

    public QYVideoInfo getVideoInfo() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getVideoInfo()->");
        return null != mQYVideoView ? mQYVideoView.getVideoInfo() : null;
    }

    /**
     * Reports statistics entry 82 as the string 1 or 0, whereas setUserSwitchOnSpitSlot sends a
     * long.
     */
    public void setAutoRateModeVV(boolean isAuto) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "setAutoRateModeVV()->", isAuto);
        if (null != mQYVideoView) {
            mQYVideoView.updateStatistics(82, isAuto ? "1" : "0");
        }
    }

    public boolean isSupportAutoRate() {
        return null != mQYVideoView ? mQYVideoView.isSupportAutoRate() : false;
    }

    public void setAutoRateRange(int min, int max) {
        if (null != mQYVideoView) {
            mQYVideoView.setAutoRateRange(min, max);
        }
    }

    public void switchAutoRate(boolean isShowTip) {
        if (null != mQYVideoView) {
            mQYVideoView.openOrCloseAutoRateMode(isShowTip);
        }
    }

    /**
     * Applied only to an existing view and not stored, so a listener set before doPlay never
     * reaches the player.
     */
    public void setPlayRecordTimeListener(IPlayRecordTimeListener listener) {
        if (null != mQYVideoView) {
            mQYVideoView.setPlayRecordTimeListener(listener);
        }
    }

    /**
     * Hands the feed list to the shared PreloadManager only when the preload switch is on; the
     * list is logged only when PlayerLog debug is on.
     */
    @Deprecated
    public void addPreloadFeeds(List<PreloadVideoData> data) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "addPreloadFeeds()->", data);
        }

        if (!shoulePreload()) {
            PlayerLog.logInfoFormatted(TAG, "preloadSwitch is off");
            return;
        }
        PreloadManager.getInstance().pushPreloads(data);
    }

    /**
     * Returns null, not a default item, when the preload switch is off.
     */
    @Deprecated
    public PreloadQueryItem queryStatusByTvid(String tvid) {
        if (!shoulePreload()) {
            PlayerLog.logInfoFormatted(TAG, "preloadSwitch is off");
            return null;
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "queryStatusByTvid()->", tvid);
        return PreloadManager.getInstance().getProgramByTvid(tvid);
    }

    /**
     * Returns null rather than an empty list when the switch is off.
     */
    @Deprecated
    public List<PreloadQueryItem> qureyALLStatus() {
        if (!shoulePreload()) {
            PlayerLog.logInfoFormatted(TAG, "preloadSwitch is off");
            return null;
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "qureyALLStatus()->");
        return PreloadManager.getInstance().getProgramStatus();
    }

    /**
     * The switch is checked before logging, so nothing is logged when preloading is off.
     */
    @Deprecated
    public void removePreLoadList(List<PreloadVideoData> video) {
        if (!shoulePreload()) {
            PlayerLog.logInfoFormatted(TAG, "preloadSwitch is off");
            return;
        }

        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PLAY_SDK_CORE", TAG, "removePreLoadList()->", video);
        }

        PreloadManager.getInstance().deletePrograms(video);
    }

    /**
     * Returns the root layout that init uses as the view's parent anchor, not the QYVideoView
     * itself.
     */
    public View getVideoView() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "getVideoView()->");
        return mRootView;
    }

    @Deprecated
    public boolean isPlaying() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "isPlaying()->");
        if (mQYVideoView != null) {
            return mQYVideoView.isPlaying();
        }

        return false;
    }

    /**
     * Reports only PLAYING; any other state, or no view, yields null.
     */
    @Deprecated
    public PlayerStatusChangeListener.PlayerStatus getCurrentPlayerStatus() {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", TAG, "getCurrentPlayerStatus()->");
        if (mQYVideoView != null) {
            if (((BaseState) mQYVideoView.getCurrentState()).isOnPlaying()) {
                return PlayerStatusChangeListener.PlayerStatus.PLAYING;
            }
        }

        return null;
    }

    public int getCurrentPosition() {
        PlayerLog.logInfoFormatted("PLAY_SDK_API", TAG, "getCurrentPosition()->");
        if (mQYVideoView != null) {
            return (int) mQYVideoView.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Uses the wrapper's inherited identity hash, so the value identifies this instance, not the
     * media.
     */
    @Deprecated
    public int getMediaCode() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "getMediaCode()->");
        return hashCode();
    }

    /**
     * Leaves mTargetState unchanged; onActivityPaused later sees the paused state and records
     * STATE_PAUSED.
     */
    public void pause() {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "pause()->");

        if (mQYVideoView != null) {
            mQYVideoView.pause();
        }
    }

    public void seekTo(long pos) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "seekTo()->", "" + pos);
        if (mQYVideoView != null) {
            mQYVideoView.seekTo(pos);
        }
    }

    /**
     * The int overload forwards an int position, so it may reach a different QYVideoView overload
     * than the long one.
     */
    public void seekTo(int pos) {
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "seekTo()->", "" + pos);
        if (mQYVideoView != null) {
            mQYVideoView.seekTo(pos);
        }
    }

    /**
     * First refreshes the skip-title flag from preferences into the stored config, which happens
     * even for a null argument; a null then returns without pushing to the view. Each of the six
     * sections comes from the argument unless it is the matching UNSET sentinel, compared by
     * identity, and otherwise from the refreshed stored config. A set control section in the
     * argument therefore replaces the refreshed skip flag. The result is stored and, when a view
     * exists, pushed to it.
     */
    public void updateQYPlayerConfig(QYPlayerConfig playerConfig) {
        mQYPlayerConfig = updateSettingSkipTitleAndTrailer();
        PlayerLog.logDebugFormatted("PLAY_SDK_API", TAG, "updateQYPlayerConfig()->", playerConfig);
        if (playerConfig == null) {
            return;
        }
        // Starts from an empty builder, so only the six sections copied below end up in the new
        // config.
        QYPlayerConfig.Builder builder = new QYPlayerConfig.Builder();
        if (playerConfig.getControlConfig() != QYPlayerConfig.UNSET_CTRL) {
            builder.controlConfig(playerConfig.getControlConfig());
        } else {
            builder.controlConfig(mQYPlayerConfig.getControlConfig());
        }
        if (playerConfig.getAdConfig() != QYPlayerConfig.UNSET_AD) {
            builder.adConfig(playerConfig.getAdConfig());
        } else {
            builder.adConfig(mQYPlayerConfig.getAdConfig());
        }
        if (playerConfig.getDownloadConfig() != QYPlayerConfig.UNSET_DOWNLOAD) {
            builder.downloadConfig(playerConfig.getDownloadConfig());
        } else {
            builder.downloadConfig(mQYPlayerConfig.getDownloadConfig());
        }
        if (playerConfig.getPlayerRecordConfig() != QYPlayerConfig.UNSET_PLAYER_RECORD) {
            builder.playerRecordConfig(playerConfig.getPlayerRecordConfig());
        } else {
            builder.playerRecordConfig(mQYPlayerConfig.getPlayerRecordConfig());
        }
        if (playerConfig.getStatisticsConfig() != QYPlayerConfig.UNSET_STATISTICS) {
            builder.statisticsConfig(playerConfig.getStatisticsConfig());
        } else {
            builder.statisticsConfig(mQYPlayerConfig.getStatisticsConfig());
        }
        if (playerConfig.getFunctionConfig() != QYPlayerConfig.UNSET_FUNCTION) {
            builder.functionConfig(playerConfig.getFunctionConfig());
        } else {
            builder.functionConfig(mQYPlayerConfig.getFunctionConfig());
        }
        QYPlayerConfig newConfig = builder.build();
        mQYPlayerConfig = newConfig;
        if (null != mQYVideoView) {
            mQYVideoView.setQYPlayerConfig(newConfig);
        }
    }

    /**
     * Returns a copy of the stored config with isAutoSkipTitleAndTrailer taken from
     * KEY_SETTING_SKIP, which reads as 0 when unset; nothing is stored here, the caller assigns
     * the result. Example: an unset key gives 0, so skipping is on.
     */
    private QYPlayerConfig updateSettingSkipTitleAndTrailer() {
        String skipStr = SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_SETTING_SKIP", "0");
        boolean newValue = !"-1".equals(skipStr); // -1 代表关闭片头，其它均代表开启。

        final QYPlayerControlConfig.Builder builder = new QYPlayerControlConfig.Builder().copyFrom(mQYPlayerConfig.getControlConfig());
        builder.isAutoSkipTitleAndTrailer(newValue);
        final QYPlayerConfig.Builder buinldConfigBuilder = new QYPlayerConfig.Builder().copyFrom(mQYPlayerConfig);
        buinldConfigBuilder.controlConfig(builder.build());
        QYPlayerConfig setConfig = buinldConfigBuilder.build();
        return setConfig;
    }


}
