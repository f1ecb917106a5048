/*
 * Wraps one native player decorator and an optional live controller, driving them from public
 * playback calls and from the surface lifecycle. initPlayer builds the settings and then either
 * initializes a freshly obtained native player or resets a pooled one that is already initialized,
 * rewiring that player's callback object. setVideoPath sends live movies (type 5) to the live
 * controller, which later calls back into onLivePrepareVideo, and sends all other movies straight
 * to prepareVideo. Shared fields record the intended stop/start/sleep option, the play/pause
 * state, the current surface and its size, and a pending seek. Calls made before a valid surface
 * exists are stored and replayed by onSurfaceCreated.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.core.data.QYPlayerInfoTools;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.MctoPlayerSettingsExtend;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.debug.DebugEvent;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.norvabex.player.mctoplayer.CreatePumaPlayerException;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.utils.PlayerSpendTime;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class QYBigCorePlayer {

    /**
     * Holds the application context, which is used for the pool preference and for native
     * initialization.
     */
    private final Context mContext;
    /**
     * Swapped for the pooled player's own callback object when a pooled player is reused, and set
     * to null by release, so getCallBack returns null afterwards.
     */
    private BigCoreCallBack mCallBack;
    /**
     * Never null: both the constructor and updatePlayerCtrlConfig fall back to the default config.
     */
    private QYPlayerControlConfig mControlConfig;
    private IDebugInfoStatistics mStatistics;
    /**
     * Movie parameters from the last setVideoPath. They are read for the audio-only check, for the
     * tvid in traffic statistics and by onLivePrepareVideo, which dereferences them without a null
     * check.
     */
    private MctoPlayerMovieParams info;
    /**
     * Set by the surface created and changed callbacks and cleared on destroy; isVaildPlayState
     * requires it to be non-null and valid.
     */
    private Surface mSurface;
    private MctoPlayerSettingsExtend mSettings;
    private MctoPlayerUserInfo mUserInfo;
    /**
     * Null until initialization succeeds and again after release; almost every public method
     * checks it first and returns a neutral value when it is null.
     */
    private PumaPlayerDecorator pumaPlayer;
    /**
     * Created lazily for the first live movie and reused for later live movies until release.
     */
    private LiveControllerDecorator mLiveController;
    // 1 = stop, 2 = start, 3 = sleep
    private volatile int mTargetOption;
    // 1 = paused, 2 = started
    private int mCurrentState = 2;
    /**
     * Last "open" value seen in the params of command 3, defaulting to 1; it is only written,
     * never read elsewhere in this class.
     */
    private int mCloseVideoStream = 1;
    /**
     * Starts at 0, so a first setVideoScale(0) is treated as unchanged and never reaches the
     * player.
     */
    private int mCurrentScaleType = 0;
    /**
     * Pending seek position in milliseconds, where 0 means none; it is replayed when a surface
     * becomes valid.
     */
    private long mSeekToMesc;
    /**
     * Video rect size taken from the last surface callback; used whenever a window is attached or
     * resized.
     */
    private int mRectWidth;
    private int mRectHeight;

    /**
     * Only stores collaborators; the native player is not created until initPlayer.
     */
    public QYBigCorePlayer(@NonNull Context context, @NonNull BigCoreCallBack mCallBack,
                           @NonNull IDebugInfoStatistics statistics, QYPlayerControlConfig playerCtrlCfg) {
        // getApplicationContext 防止Activity引用
        this.mContext = context.getApplicationContext();
        // A null config is replaced by the default, so later mControlConfig calls need no null
        // check.
        this.mControlConfig = (playerCtrlCfg != null) ?
                playerCtrlCfg :
                QYPlayerControlConfig.getDefault();
        this.mCallBack = mCallBack;
        this.mStatistics = statistics;
    }

    public BigCoreCallBack getCallBack() {
        return mCallBack;
    }

    /**
     * Uses the same null fallback as the constructor.
     */
    public void updatePlayerCtrlConfig(QYPlayerControlConfig playerCtrlCfg) {
        if (playerCtrlCfg != null) {
            mControlConfig = playerCtrlCfg;
        } else {
            mControlConfig = QYPlayerControlConfig.getDefault();
        }
    }

    /**
     * Settings and user info are replaced on every call, but the native player is obtained only
     * when none exists. A repeat call therefore does not re-send skip flags or login to an
     * existing player.
     */
    public void initPlayer(PlayerSetting settings, MctoPlayerUserInfo userInfo) {
        mSettings = QYPlayerInfoTools.builderSetting(settings);
        mUserInfo = userInfo;
        if (pumaPlayer == null) {
            initNativePlayer(QYPlayerInfoTools.getPlatformCode());
        }
    }

    /**
     * Obtains the decorator, using the synchronized pool when isUseSynchronizedPool allows it. A
     * creation exception leaves pumaPlayer null, and then only the two debug events are emitted.
     */
    private void initNativePlayer(String platformCode) {
        mStatistics.onEvent(new DebugEvent(2));
        boolean mDynamic = isUseSynchronizedPool();
        try {
            pumaPlayer = PumaPlayerDecorator.obtain(mDynamic);
        } catch (CreatePumaPlayerException e) {
            e.printStackTrace();
        }
        if (pumaPlayer != null) {
            // An already-initialized player comes from reuse, so leftover speed and command state
            // is reset before use.
            if (pumaPlayer.mInit) {
                resetPumaState();
            }
            // Checked again after the reset; only a player that is not yet initialized receives a
            // new app info.
            if (!pumaPlayer.mInit) {
                MctoPlayerAppInfo appInfo = new MctoPlayerAppInfo();
                appInfo.handler = mCallBack;
                appInfo.settings = mSettings;
                appInfo.data_listener = mCallBack;
                appInfo.extend_info = getAppInfo_extend_info(platformCode);
                appInfo.data_listener = mCallBack;
                // When Initialize fails, the player is released and pumaPlayer cleared, so
                // initPlayer tries again. SkipTitleAndTail, Login and the command calls are
                // skipped.
                if (!pumaPlayer.Initialize(mCallBack, appInfo, mContext)) {
                    DebugLog.d("PLAY_SDK_CORE_API", "QYBigCorePlayer ", "pumaPlayer.Initialize() ", false);
                    pumaPlayer.Release();
                    pumaPlayer = null;
                    mStatistics.onEvent(new DebugEvent(3));
                    return;
                }
            } else {
                // For a reused player, the four sub-callbacks of this instance's callback are
                // copied into the player's own callback object, and that object then becomes
                // mCallBack. Later users such as the live controller therefore receive the pooled
                // object.
                pumaPlayer.getBigCoreCallBack().setCoreCallBack(mCallBack.getCoreCallBack());
                pumaPlayer.getBigCoreCallBack().setPumaCallBack(mCallBack.getPumaCallBack());
                pumaPlayer.getBigCoreCallBack().setScheduledAsyncTask(mCallBack.getScheduledAsyncTask());
                pumaPlayer.getBigCoreCallBack().setStopInterceptor(mCallBack.getInterceptor());
                mCallBack = pumaPlayer.getBigCoreCallBack();
            }
            // Runs for both fresh and reused players, applying the skip flags from the settings;
            // setVideoPath later overrides them per movie.
            pumaPlayer.SkipTitleAndTail(mSettings.skip_titles, mSettings.skip_trailer);
            pumaPlayer.Login(mUserInfo);
            pumaPlayer.InvokeMctoPlayerCommand(7, "{\"open\":1}");
            initColorBlindnessType();
        }
        // Reached after success and when no player could be obtained; the failure path emits the
        // same event before returning.
        mStatistics.onEvent(new DebugEvent(3));
    }

    /**
     * Sends playback_speed 100 through the same command id that changeVideoSpeed uses, so a reused
     * player does not keep the previous session's speed.
     */
    private void resetPumaState() {
        pumaPlayer.InvokeMctoPlayerCommand(2018, "{\"playback_speed\":100}");
        pumaPlayer.InvokeMctoPlayerCommand(18, "{\"set_abs_open\":0}");
        pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":1}");
    }

    /**
     * Forwards the settings' color blindness type as {"color_blindness_type": value}; a JSON error
     * only logs and sends nothing.
     */
    private void initColorBlindnessType() {
        JSONObject object = new JSONObject();
        try {
            object.put("color_blindness_type", mSettings.colorBlindnessType);
            DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "initColorBlindnessType:", object.toString());
            pumaPlayer.InvokeMctoPlayerCommand(2023, object.toString());
        } catch (JSONException e) {
            DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "initColorBlindnessType error");
        }
    }

    /**
     * Produces {"platform_code": code}, or "" if JSON building fails.
     */
    private String getAppInfo_extend_info(String platformCode) {
        String infoStr = "";
        try {
            JSONObject infoObj = new JSONObject();
            infoObj.put("platform_code", platformCode);
            infoStr = infoObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoStr;
    }

    /**
     * A null movie is ignored. The movie's own auto-skip flag is applied to both title and trailer
     * before the parameters are built.
     */
    public void setVideoPath(QYPlayerMovie movie) {
        if (movie == null) {
            return;
        }
        DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", " setVideoPath ");
        if (pumaPlayer != null) {
            boolean canV = movie.isAutoSkipTitleAndTrailer();
            pumaPlayer.SkipTitleAndTail(canV, canV);
        }
        info = QYPlayerInfoTools.builderMovieParams(movie);
        // Live movies wait for the live controller, which prepares them through
        // onLivePrepareVideo; other movies are prepared immediately.
        if (info.type == 5) {
            //直播视频初始化
            this.initLiveController();
        } else {
            //点播视频初始化
            this.prepareVideo();
        }
    }

    /**
     * Does nothing without a player. The target option is set to start before startVideo, so if no
     * surface is ready yet, onSurfaceCreated sees option 2 and starts playback then.
     */
    private void prepareVideo() {
        if (pumaPlayer != null) {
            mStatistics.onEvent(new DebugEvent(6));
            pumaPlayer.PrepareMovie(info);
            DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "setTargetOption:2");
            mTargetOption = 2;
            startVideo();
        }
    }

    /**
     * The controller is initialized once with the current callback. It is registered with the
     * native player id only if a player exists at creation time, while Prepare runs on every live
     * movie.
     */
    private void initLiveController() {
        if (mLiveController == null) {
            mLiveController = new LiveControllerDecorator();
            mLiveController.Initialize(mCallBack);
            if (pumaPlayer != null) {
                mLiveController.RegisterPumaPlayer(pumaPlayer.GetNativePlayerID());
            }
        }
        mLiveController.Prepare(info, mUserInfo);
    }

    /**
     * Unregisters by passing id 0 before releasing, then drops the controller so the next live
     * movie creates a new one.
     */
    private void unRegisterLiveController() {
        if (mLiveController != null) {
            mLiveController.RegisterPumaPlayer(0L);
            mLiveController.Release();
            mLiveController = null;
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    public long getCurrentPosition() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetTime();
        }
        return 0;
    }

    public long getDuration() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetDuration();
        }
        return 0;
    }

    /**
     * The paused state is recorded even without a player, so onSurfaceCreated can replay it.
     */
    public void pause() {
        if (pumaPlayer != null) {
            pumaPlayer.Pause();
        }
        mCurrentState = 1;
    }

    /**
     * Resume is sent only when a valid surface exists, the current audio track is audio-only, or
     * backstage play is enabled. The started state is recorded in every case for a later replay.
     */
    public void start() {
        if (pumaPlayer != null && (isVaildPlayState() || isAudioModeVaildPlayState() || mControlConfig.isBackstagePlay())) {
            pumaPlayer.Resume();
        }
        mCurrentState = 2;
    }

    /**
     * Three cases. With a valid surface, a window in mode 3 is attached only if none is attached,
     * and the player then starts. An audio-only movie starts without any surface. Otherwise the
     * target option stays at start, so onSurfaceCreated calls this method again.
     */
    private void startVideo() {
        if (isVaildPlayState()) {
            mStatistics.onEvent(new DebugEvent(10));

            if (pumaPlayer.GetWindow() == null) {
                pumaPlayer.SetWindow(mSurface, 3);
                pumaPlayer.SetVideoRect(0, 0, mRectWidth, mRectHeight);
                DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "; startVideo ==", mSurface);
            } else {
                DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "; startVideo == GetWindow ", pumaPlayer.GetWindow());
            }
            pumaPlayer.Start();
        } else if (isAudioModeVaildPlayStateByMovieInfo()) {
            mStatistics.onEvent(new DebugEvent(10));
            pumaPlayer.Start();
            DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "; AudioMode: call puma Start() target option = ", mTargetOption);
        } else {
            mStatistics.onEvent(new DebugEvent(11));
            DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "setTargetOption:2");
            mTargetOption = 2;
        }
    }

    public boolean startNextMovie() {
        if (pumaPlayer != null) {
            return pumaPlayer.StartNextMovie();
        }
        return false;
    }

    /**
     * Checks audio-only from the movie parameters, whereas isAudioModeVaildPlayState checks the
     * current audio track; startVideo uses this one because the track may not be known before
     * playback starts.
     */
    private boolean isAudioModeVaildPlayStateByMovieInfo() {
        DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "AudioMode: ", "getTargetOption:" + mTargetOption, "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && isCurrentAudioModeByMovieInfo() && mTargetOption != 1;
    }

    /**
     * For example, an extend_info of {"only_play_audio":1} returns true, while a missing key, any
     * other value or malformed JSON returns false.
     */
    private boolean isCurrentAudioModeByMovieInfo() {
        if (info != null) {
            String extend_info = info.extend_info;
            if (!TextUtils.isEmpty(extend_info)) {
                try {
                    JSONObject jsonObj = new JSONObject(extend_info);
                    if (jsonObj.has("only_play_audio") && jsonObj.getInt("only_play_audio") == 1) {
                        DebugLog.d("PLAY_SDK_CORE", "current audio mode = true");
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Option 1 blocks later start, setNextMovieInfo and the sleep path in onSurfaceDestroy. Both
     * the player and the live controller are stopped.
     */
    public void stop() {
        DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "setTargetOption:1");
        mTargetOption = 1;
        if (pumaPlayer != null) {
            pumaPlayer.Stop();
        }
        if (mLiveController != null) {
            mLiveController.Stop();
        }
    }

    /**
     * The live controller is released first, even when there is no player. The target option and
     * the callback are cleared only when a player existed.
     */
    public void release() {
        unRegisterLiveController();
        if (pumaPlayer != null) {

            PlayerSpendTime.releaseBegin();
            pumaPlayer.Release();

            DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "setTargetOption:1");
            mTargetOption = 1;
            pumaPlayer = null;
            mCallBack = null;
            PlayerSpendTime.releaseEnd();
        }
    }

    /**
     * Width and height are only logged; only the scale type reaches the player.
     */
    public void setVideoViewSize(int width, int height, int videoScaleType) {
        DebugLog.i("PLAY_SDK_CORE", "QYBigCorePlayer ", "; setVideoViewSize width=", width, " height=", height, " scaleType=", videoScaleType);
        setVideoScale(videoScaleType);
    }

    /**
     * Command 3 params first update mCloseVideoStream. A command 2002 request whose render_effect
     * is 6 returns "" without being forwarded, and this includes the request setVideoScale makes
     * for scale type 3.
     */
    public String invokeQYPlayerCommand(int id, String paramsJson) {
        if (pumaPlayer != null) {
            setCloseVideoStream(id, paramsJson);
            if (id == 2002) {
                try {
                    JSONObject jo = new JSONObject(paramsJson);
                    if (jo.has("render_effect")) {
                        int effect = jo.getInt("render_effect");
                        if (effect == 6) {
                            return "";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Any exception from the native call yields "" instead of propagating.
            try {
                return pumaPlayer.InvokeMctoPlayerCommand(id, paramsJson);
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
                return "";
            }

        }

        return "";
    }

    /**
     * Also tracks command 3 params, but unlike invokeQYPlayerCommand it does not catch exceptions
     * from the native call.
     */
    public String invokeQYPlayerAdCommand(int id, String paramsJson) {
        if (pumaPlayer != null) {
            setCloseVideoStream(id, paramsJson);
            return pumaPlayer.InvokeAdCommand(id, paramsJson);
        }
        return "";
    }

    /**
     * The type argument is ignored; only the status is passed on.
     */
    public void setLiveStatus(int type, int liveStatus) {
        if (mLiveController != null) {
            mLiveController.SetLiveStatus(liveStatus);
        }
    }

    /**
     * Skipped once stopped. Exceptions from building or queuing the next movie are swallowed, so a
     * failure leaves the current movie unaffected.
     */
    public void setNextMovieInfo(QYPlayerMovie movie) {
        if (pumaPlayer != null && mTargetOption != 1) {
            try {
                pumaPlayer.SetNextMovie(QYPlayerInfoTools.builderMovieParams(movie));
                pumaPlayer.SkipTitleAndTail(movie.isAutoSkipTitleAndTrailer(), movie.isAutoSkipTitleAndTrailer());
            } catch (Exception e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null bit rate is ignored; the stream is built from its rate and HDR type with an empty
     * third argument.
     */
    public void changeRate(BigCoreBitRate coreBitRate) {
        DebugLog.i("PLAY_SDK_CORE", "QYBigCorePlayer ", "; changeRate(); rate=", coreBitRate);
        if (pumaPlayer != null) {
            if (coreBitRate != null) {
                MctoPlayerVideostream videoStream = new MctoPlayerVideostream(coreBitRate.getRate(), coreBitRate.getHDRType(), "");
                pumaPlayer.SwitchBitStream(videoStream);
            }
        }
    }

    /**
     * The countdown is in milliseconds and is rounded to whole seconds: 14600 becomes 15 and 14400
     * becomes 14.
     */
    public int getAdsTimeLength() {
        if (pumaPlayer != null) {
            return Math.round((float) pumaPlayer.GetADCountDown() / 1000);
        }
        return 0;
    }


    /**
     * Lists the streams available for the current audio track, keeping each HDR type and skipping
     * null entries. With no player or no streams, it returns an immutable empty list.
     */
    public List<BigCoreBitRate> getBitRates() {
        DebugLog.i("PLAY_SDK", "QYBigCorePlayer ", "; #getBitRates.");

        if (pumaPlayer == null) {
            return Collections.emptyList();
        }

        MctoPlayerAudioTrackLanguage language = getCurrentAudioTrack();
        MctoPlayerVideostream[] streams = pumaPlayer.GetBitStreams(language);

        if (streams == null) {
            return Collections.emptyList();
        }

        int length = streams.length;
        List<BigCoreBitRate> bitRates = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            MctoPlayerVideostream stream = streams[i];
            if (stream != null) {
                BigCoreBitRate bitRate = new BigCoreBitRate(stream.bitstream);
                bitRate.setHDRType(stream.hdr_type);
                bitRates.add(bitRate);
            }
        }

        return bitRates;
    }

    public String getMovieJSON() {
        if (pumaPlayer == null) {
            return "";
        }
        return pumaPlayer.GetMovieJSON();
    }

    /**
     * Falls back to a rate of 200 when there is no player or the native method cannot be linked.
     */
    public BigCoreBitRate getCurrentBitRate() {
        BigCoreBitRate bigCoreBitRate;
        if (pumaPlayer == null) {
            bigCoreBitRate = new BigCoreBitRate(200);
            return bigCoreBitRate;
        } else {
            try {
                bigCoreBitRate = new BigCoreBitRate(pumaPlayer.GetCurrentBitStream());
                return bigCoreBitRate;
            } catch (UnsatisfiedLinkError e) {
                return new BigCoreBitRate(200);
            }
        }
    }

    /**
     * Returns null both when there is no player and when the native method cannot be linked.
     */
    public int[] getSubtitleLanguages() {
        if (pumaPlayer == null) {
            return null;
        }
        try {
            return pumaPlayer.GetSubtitleLanguages();
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }

    /**
     * Returns -1 when there is no player.
     */
    public int getCurrentSubtitleLanguage() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetCurrentSubtitleLanguage();
        }
        return -1;
    }

    public void changeSubtitle(int language) {
        if (pumaPlayer != null) {
            pumaPlayer.SwitchSubtitle(language);
        }
    }

    /**
     * Rebinds only when the attached window differs from mSurface. Any previous window is detached
     * with SetWindow(null, 0) before the new surface is attached in mode 3.
     */
    private void setWindow() {
        if (isVaildPlayState() && pumaPlayer != null) {
            Object objectSurface = pumaPlayer.GetWindow();
            DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "; setWindow ", objectSurface, mSurface);
            if (objectSurface == null || objectSurface != mSurface) {
                PlayerSpendTime.setWindowBegin();

                if (objectSurface != null) {
                    pumaPlayer.SetWindow(null, 0);
                }

                pumaPlayer.SetWindow(mSurface, 3);
                PlayerSpendTime.setWindowEnd();
            }
        }
    }

    /**
     * The window is always detached. With backstage play, open 0 is sent directly as command 3,
     * bypassing invokeQYPlayerCommand, so mCloseVideoStream keeps its value. Unless stopped, the
     * player sleeps if not audio-only and not backstage, and the option becomes 3 even when sleep
     * was skipped, so the next surface triggers Wakeup.
     */
    public void onSurfaceDestroy() {
        try {
            if (pumaPlayer != null) {
                mSurface = null;

                if (mControlConfig.isBackstagePlay()) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("open", 0);
                        pumaPlayer.InvokeMctoPlayerCommand(3, object.toString());
                    } catch (JSONException jsonException) {
                        if (DebugLog.isDebug()) {
                            jsonException.printStackTrace();
                        }
                    }
                }
                pumaPlayer.SetWindow(null, 0);
                if (mTargetOption == 1) {
                    return;
                }
                if (!interruptSleep()) {
                    String id = "";
                    if (info != null) {
                        id = info.tvid;
                    }
                    PlayerTrafficeTool.deliverJniActionTrafficeStatistics(id, "sleep");
                    pumaPlayer.Sleep();
                }
                mTargetOption = 3;
                DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "setTargetOption:" + mTargetOption);
            }
        } catch (NullPointerException exp) {
            DebugLog.v("PLAY_SDK_CORE", "QYBigCorePlayer ", exp.getMessage());
        }
        DebugLog.i("PLAY_SDK_CORE", "QYBigCorePlayer ", "; onSurfaceDestroy ", mTargetOption);
    }

    /**
     * Audio-only playback or backstage play keeps the player running without a surface.
     */
    private boolean interruptSleep() {
        return isCurrentAudioMode() || mControlConfig.isBackstagePlay();
    }

    /**
     * Like isAudioModeVaildPlayStateByMovieInfo, but reads audio-only from the player's current
     * audio track.
     */
    private boolean isAudioModeVaildPlayState() {
        DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "AudioMode: ", "getTargetOption:" + mTargetOption, "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && isCurrentAudioMode() && mTargetOption != 1;
    }

    /**
     * Parses the track's extend_info in the same way as isCurrentAudioModeByMovieInfo; any parse
     * failure means false.
     */
    private boolean isCurrentAudioMode() {
        if (pumaPlayer != null) {
            MctoPlayerAudioTrackLanguage language = pumaPlayer.GetCurrentAudioTrack();
            if (language != null) {
                String extend_info = language.extend_info;
                if (!TextUtils.isEmpty(extend_info)) {
                    try {
                        JSONObject jsonObj = new JSONObject(extend_info);
                        if (jsonObj.has("only_play_audio") && jsonObj.getInt("only_play_audio") == 1) {
                            DebugLog.d("PLAY_SDK_CORE", "current audio mode = true");
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        DebugLog.d("PLAY_SDK_CORE", "current audio mode = false");
        return false;
    }

    /**
     * Surface and size are stored even without a player. With a valid state, the replay order is:
     * attach the window, start if the target option is 2, wake up if it is 3, reopen for backstage
     * play, apply the pending seek, restore play or pause, then set the rect.
     */
    public void onSurfaceCreated(Surface surface, int width, int height) {
        mSurface = surface;
        this.mRectWidth = width;
        this.mRectHeight = height;

        if (pumaPlayer == null) {
            return;
        }
        mStatistics.onEvent(new DebugEvent(15));
        try {
            if (isVaildPlayState()) {
                mStatistics.onEvent(new DebugEvent(4));
                setWindow();
                mStatistics.onEvent(new DebugEvent(5));
                if (mTargetOption == 2) {
                    startVideo();
                }
                if (mTargetOption == 3) {
                    String id = "";
                    if (info != null) {
                        id = info.tvid;
                    }
                    PlayerTrafficeTool.deliverJniActionTrafficeStatistics(id, "wakeup");
                    pumaPlayer.Wakeup();
                }
                if (mControlConfig.isBackstagePlay()) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("open", 1);
                        pumaPlayer.InvokeMctoPlayerCommand(3, object.toString());
                    } catch (JSONException jsonException) {
                        if (DebugLog.isDebug()) {
                            jsonException.printStackTrace();
                        }
                    }
                }
                // seekTo now passes isVaildPlayState, so it seeks and clears the pending value.
                if (mSeekToMesc > 0) {
                    seekTo(mSeekToMesc);
                }
                if (mCurrentState == 2) {
                    start();
                } else {
                    pause();
                }
                if (pumaPlayer != null) {
                    pumaPlayer.SetVideoRect(0, 0, mRectWidth, mRectHeight);
                }
                DebugLog.i("PLAY_SDK_CORE", "QYBigCorePlayer ", "; onSurfaceCreated width=",
                        mRectWidth, " height=", mRectHeight, " mTargetOption=", mTargetOption);
            }
        } catch (NullPointerException exp) {
            DebugLog.v("PLAY_SDK_CORE", "QYBigCorePlayer ", exp.getMessage());
        }
    }

    /**
     * Only stores the surface and resizes the rect; the window is rebound the next time setWindow
     * runs.
     */
    public void onSurfaceChanged(Surface surface, int format, int width, int height) {
        mSurface = surface;
        this.mRectWidth = width;
        this.mRectHeight = height;
        if (pumaPlayer != null) {
            pumaPlayer.SetVideoRect(0, 0, mRectWidth, mRectHeight);
        }
        DebugLog.i("PLAY_SDK_CORE", "QYBigCorePlayer ", "; onSurfaceChanged:  width=", width, " height=", height, " format=", format);
    }

    /**
     * A null userInfo keeps the stored user but is still forwarded to the player as null.
     */
    public void login(MctoPlayerUserInfo userInfo) {
        if (userInfo != null) {
            mUserInfo = userInfo;
        }
        if (pumaPlayer != null) {
            pumaPlayer.Login(userInfo);
        }
    }

    /**
     * Acts only when the scale type changes. If the current render effect is outside 2 to 5, scale
     * 3 requests effect 6 and other scales request effect 1. For example, with effect 0 and scale
     * 1, effect 1 is requested; with effect 3, the effect is left unchanged.
     */
    private void setVideoScale(int videoScaleType) {
        if (pumaPlayer != null) {
            if (videoScaleType != mCurrentScaleType) {
                mCurrentScaleType = videoScaleType;
                pumaPlayer.SetVideoScale(videoScaleType);
                int effect = getRenderEffect();
                if (!(effect > 1 && effect < 6)) {
                    if (videoScaleType == 3) {
                        invokeQYPlayerCommand(2002, "{\"render_effect\":6}");
                    } else {
                        invokeQYPlayerCommand(2002, "{\"render_effect\":1}");
                    }
                }
            }
        }
    }

    /**
     * Queries command 2010 and reads render_effect; an empty result, a missing key or malformed
     * JSON gives 0.
     */
    private int getRenderEffect() {
        if (pumaPlayer != null) {
            String effectResult = invokeQYPlayerCommand(2010, "{}");
            if (!TextUtils.isEmpty(effectResult)) {
                try {
                    JSONObject result = new JSONObject(effectResult);
                    return result.optInt("render_effect", 0);
                } catch (JSONException exception) {
                    DebugLog.v("PLAY_SDK_CORE", "; getRenderEffect() ", exception.getMessage());
                }
            }
        }
        return 0;
    }

    public void stopLoad() {
        if (pumaPlayer != null) {
            pumaPlayer.PauseLoad();
        }
    }

    public void startLoad() {
        if (pumaPlayer != null) {
            pumaPlayer.ResumeLoad();
        }
    }

    /**
     * Requires a player, a non-null and valid surface, and a target option other than stop.
     */
    private boolean isVaildPlayState() {
        DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ",
                "getTargetOption:" + mTargetOption, " mSurface:", mSurface, "mSurface.isValid():", (mSurface != null ? mSurface.isValid() : "null"),
                "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && mSurface != null && mSurface.isValid() && (mTargetOption != 1);
    }

    /**
     * Without a player, this returns an empty track object rather than null.
     */
    public MctoPlayerAudioTrackLanguage getCurrentAudioTrack() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetCurrentAudioTrack();
        } else {
            return new MctoPlayerAudioTrackLanguage();
        }

    }

    /**
     * Returns null when there is no player.
     */
    public MctoPlayerAudioTrackLanguage[] getAudioTracks() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetAudioTracks();
        } else {
            return null;
        }
    }

    /**
     * The speed value is forwarded unchanged; resetPumaState uses 100 for this same command.
     */
    public void changeVideoSpeed(int speedInt) {
        if (pumaPlayer != null) {
            try {
                JSONObject speedObj = new JSONObject();
                speedObj.put("playback_speed", speedInt);
                pumaPlayer.InvokeMctoPlayerCommand(2018,
                        speedObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void changeAudioTrack(MctoPlayerAudioTrackLanguage language) {
        if (pumaPlayer != null) {
            pumaPlayer.SwitchAudioStream(language);
        }
    }

    /**
     * Returns null when there is no player or when reading or wrapping the info throws.
     */
    public QYVideoInfo getVideoInfo() {
        try {
            if (pumaPlayer != null) {
                return new QYVideoInfo(pumaPlayer.GetVideoInfo());
            } else {
                return null;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    public int getBufferLength() {
        if (pumaPlayer != null) {
            return pumaPlayer.GetBufferLength();
        }
        return 0;
    }

    public void setMute(boolean flag) {
        if (pumaPlayer != null) {
            pumaPlayer.SetMute(flag);
        }
    }

    /**
     * Without a valid state, the position is stored for onSurfaceCreated, except for -1, which
     * leaves any earlier pending seek in place. Only values above 0 are replayed.
     */
    public void seekTo(long msec) {
        DebugLog.i("PLAY_SDK_CORE", "QYBigCorePlayer ", "; long seekTo: " + msec);
        if (!isVaildPlayState()) {
            if (msec != -1) {
                mSeekToMesc = msec;
            }
            return;
        }
        if (pumaPlayer != null) {
            pumaPlayer.SeekTo(msec);
            mSeekToMesc = 0;
        }
    }

    /**
     * Server time comes only from the live controller and is 0 when none exists.
     */
    public long getEPGServerTime() {
        if (mLiveController != null) {
            return mLiveController.GetServerTime();
        }
        return 0;
    }

    /**
     * Only command 3 is handled. {"open":0} stores 0 and keeps the window; a missing key or
     * malformed JSON stores 1, which detaches the window. Callers guarantee the player is
     * non-null.
     */
    private void setCloseVideoStream(int id, String paramsJson) {
        if (paramsJson == null) {
            return;
        }
        if (id == 3) {
            try {
                JSONObject jo = new JSONObject(paramsJson);
                mCloseVideoStream = jo.optInt("open", 1);
            } catch (JSONException e) {
                mCloseVideoStream = 1;
            }
            if (mCloseVideoStream == 1) {
                pumaPlayer.SetWindow(null, 0);
            }
        }
    }

    /**
     * Ignored when no live movie has created a controller.
     */
    public void setLiveMessage(int type, String message) {
        if (mLiveController != null) {
            mLiveController.SetLiveMessage(type, message);
        }
    }

    /**
     * Called back for live movies after setVideoPath has set info. It fills in the live start time
     * and data, then prepares the movie the same way as on-demand video.
     */
    public void onLivePrepareVideo(long startTime, String vrsVdData) {
        info.start_time = startTime;
        info.vrs_vd_data = vrsVdData;
        prepareVideo();
        DebugLog.d("PLAY_SDK_CORE", "QYBigCorePlayer ", "; livecallback, PrepareVideo");
    }

    public void setVolume(int left, int right) {
        if (pumaPlayer != null) {
            pumaPlayer.SetVolume(left, right);
        }
    }

    /**
     * Keeps the low 12 bits of the native state, so 0x2003 becomes 0x003.
     */
    public int getPlayerState() {
        if (pumaPlayer != null) {
            return (pumaPlayer.GetState()&0x0FFF);
        }
        return 0;
    }

    public int getScaleType() {
        return mCurrentScaleType;
    }

    /**
     * Applies one flag to both title and trailer skipping.
     */
    public void skipSlide(boolean canV) {
        if (pumaPlayer != null) {
            pumaPlayer.SkipTitleAndTail(canV, canV);
        }
    }

    /**
     * Sends {"snapshotmode":1} to the player; with no player, nothing happens.
     */
    public void capturePicture() {
        JSONObject object = new JSONObject();
        try {
            object.put("snapshotmode", 1);
        } catch (JSONException e) {
            DebugLog.i("QYBigCorePlayer ", "capturePicture with exception, reason = ", e.getMessage());
        }
        if (pumaPlayer != null) {
            pumaPlayer.SnapShot(object.toString());
        }
    }

    /**
     * Uses the pool only when the stored preference is above 0, the settings force no codec (-1)
     * and have empty extend_info, and DLController reports the big core. It depends on mSettings
     * having been set by initPlayer.
     */
    private boolean isUseSynchronizedPool() {
        int player_pool = SharedPreferencesFactory.get(mContext, "player_pool", 0);
        if (player_pool > 0
                && (mSettings != null && mSettings.forceCodecType == -1 && TextUtils.isEmpty(mSettings.extend_info))
                && DLController.getInstance().checkIsBigCore()) {
            return true;
        }
        return false;
    }

}
