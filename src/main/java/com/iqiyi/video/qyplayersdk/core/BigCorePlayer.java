/*
 * Drives a native playback core, held in pumaPlayer, and a separate live helper for live movies,
 * on behalf of the SDK's player listener and callback. init builds the config and creates or
 * reuses an initialized core. setVideoPath builds movie params and prepares them, after which
 * startVideo either starts at once, when a surface or a surfaceless mode allows it, or leaves the
 * movie waiting. targetOption records that intent (1 stopped, 2 waiting, 3 started) and playState
 * records the last pause or resume; the surface callbacks use both to attach the window, start a
 * waiting movie and reapply play or pause. When the surface goes away, the core is detached and
 * put to sleep, either at once or after a delay that a new surface cancels, unless
 * background-style playback must continue. Without a core, most public calls return defaults or do
 * nothing.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.core.params.PlayerParamsBuilder;
import com.iqiyi.video.qyplayersdk.core.data.model.MediaInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.core.data.model.PlaybackState;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerConfig;
import com.iqiyi.video.qyplayersdk.debug.events.Event2;
import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerListener;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.norvabex.player.mctoplayer.CreatePumaPlayerException;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerSwitchStreamParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.BigCoreModuleManager;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;

public class BigCorePlayer {
    /**
     * Log channel for most debug prints; the per-instance logTag carries the player id.
     */
    private static final String PLAYER_FLAG = "PLAY_SDK_CORE";

    /**
     * Last requested intent: resume() writes 2 and pause() writes 1. Starting at 2 means a surface
     * that arrives before either call leads onSurfaceCreated to resume.
     */
    private volatile int playState = 2;
    /**
     * Last "open" value taken from a command 3 parameter by handleWindowCommand; 1 when the value
     * is missing or the JSON is malformed.
     */
    private int windowOpen = 1;
    /**
     * Playback intent: 1 after stop or release, 2 when a movie is prepared but waits for a
     * surface, 3 once Start has been called. isSurfaceReady, setNextMovie and onSurfaceDestroy
     * refuse to act on a stopped player (1).
     */
    private volatile int targetOption;
    private final Context context;
    private final EventRecorder debugMonitor;
    private final String logTag;
    private final String playerId;
    /**
     * Set by sleepPlayer when it sleeps the core; onSurfaceCreated wakes the core and clears it.
     */
    private volatile boolean sleeping;
    /**
     * Handed to the core at initialization. It is replaced by the reused core's own listener when
     * initNativePlayer gets an already initialized core, and it is cleared by release.
     */
    private BigCoreCallback dataListener;
    private PlayerListener playerListener;
    /**
     * Null before init, after a failed obtain or initialization, and after release; public methods
     * check it before calling through.
     */
    private PumaPlayerDecorator pumaPlayer;
    /**
     * Created lazily by prepareLive for type 5 movies, then reused until releaseLiveHelper drops
     * it.
     */
    private LiveControllerDecorator liveHelper;
    /**
     * Params of the movie last passed to setVideoPath; prepareLiveVideo edits its start time and
     * vd data in place before preparing again.
     */
    private MctoPlayerMovieParams movieParams;
    /**
     * Latest surface from the surface callbacks; onSurfaceDestroy sets it to null when a core
     * exists.
     */
    private Surface surface;
    /**
     * Set by init and by login when non-null; passed to the core's Login and to the live helper's
     * Prepare.
     */
    private MctoPlayerUserInfo userInfo;
    /**
     * Built from the media info in init; initNativePlayer reads skip, color blindness, kernel type
     * and JSON settings from it.
     */
    private PlayerConfig playerSettings;
    /**
     * Last scale type forwarded by setVideoScale. It starts at 0, so a request for 0 is ignored
     * until another type has been set.
     */
    private int renderScale = 0;
    private PlaybackState playbackState;
    private QYPlayerControlConfig controlConfig;

    /**
     * Last view size from the surface callbacks, applied as the video rectangle whenever a window
     * is attached or changed.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Delayed-sleep handler and runnable from onSurfaceDestroy. onSurfaceCreated removes a pending
     * runnable, so a quickly recreated surface keeps the core awake.
     */
    private Handler sleepHandler;
    private Runnable pendingSleep;

    /**
     * Keeps only the application context, and a null control config falls back to the default.
     * playerListener must be non-null, because its debug recorder is read here.
     */
    public BigCorePlayer(@NonNull Context context, @NonNull BigCoreCallback dataListener, QYPlayerControlConfig controlConfig,
                  PlayerListener playerListener, String playerId) {
        this.playerId = playerId;
        logTag = "{Id:" + playerId + "} QYBigCorePlayer";
        this.context = context.getApplicationContext();
        this.controlConfig = controlConfig != null ? controlConfig : QYPlayerControlConfig.getDefault();
        this.dataListener = dataListener;
        this.playerListener = playerListener;
        debugMonitor = playerListener.getDebugInfo();
        playbackState = new PlaybackState();
    }

    /**
     * Sends command 2010 with an empty JSON object and reads render_effect from the reply. No
     * core, an empty reply or non-JSON text all give 0.
     */
    private int getRenderEffect2() {
        if (pumaPlayer != null) {
            String result = invokeCommand(2010, "{}");
            if (!TextUtils.isEmpty(result)) {
                try {
                    return new JSONObject(result).optInt("render_effect", 0);
                } catch (JSONException e) {
                    PlayerLog.printDebug(PLAYER_FLAG, "; getRenderEffect() ", e.getMessage());
                }
            }

        }

        return 0;
    }

    /**
     * Sends the configured color blindness type as command 2023; needs playerSettings and
     * pumaPlayer, both of which initNativePlayer has set before it calls this.
     */
    private void initColorBlindnessType() {
        JSONObject mColorBlindnessJO = new JSONObject();
        try {
            mColorBlindnessJO.put("color_blindness_type", playerSettings.colorBlindnessType);
            PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, "initColorBlindnessType:", mColorBlindnessJO.toString());
            pumaPlayer.InvokeMctoPlayerCommand(2023, mColorBlindnessJO.toString());
        } catch (JSONException e) {

            PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, "initColorBlindnessType error");
        }
    }

    /**
     * The helper is created once and registered with the core's native id only if a core exists at
     * that moment. Every call then prepares it with the current movie params and user info.
     */
    private void prepareLive() {
        if (liveHelper == null) {
            liveHelper = new LiveControllerDecorator();
            liveHelper.Initialize(dataListener);
            if (pumaPlayer != null) {
                liveHelper.RegisterPumaPlayer(pumaPlayer.GetNativePlayerID());
            }
        }

        liveHelper.Prepare(movieParams, userInfo);
    }

    /**
     * If any of these holds (audio-only playback, backstage play, online video, or either
     * background flag), sleepPlayer leaves the core awake when the surface goes away.
     */
    private boolean shouldKeepPlaying() {
        return isAudioOnlyMode() || controlConfig.isBackstagePlay() || isOnlineVideo() || isBackgroundState();
    }

    /**
     * Adds a core and a non-stopped target to isAudioOnlyMode; resume uses it to play without a
     * surface.
     */
    private boolean isAudioModeActive() {
        PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, "AudioMode: ", "getTargetOption:" + targetOption, "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && isAudioOnlyMode() && targetOption != 1;
    }

    /**
     * Same shape as isAudioModeActive, but it reads only_play_audio from movieParams instead of
     * the current audio track; startVideo uses it right after PrepareMovie.
     */
    private boolean isAudioModeWaiting() {
        PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, "AudioMode: ", "getTargetOption:" + targetOption, "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && isMovieAudioOnly() && targetOption != 1;
    }

    /**
     * Background play counts as audio-only first. Otherwise the current audio track's extend_info
     * JSON must have only_play_audio equal to 1; a missing track, empty info or malformed JSON
     * gives false.
     */
    private boolean isAudioOnlyMode() {
        if (isPlayBackground()) {
            PlayerLog.logDebugFormatted(PLAYER_FLAG, "current isPlayBackground = true");
            return true;
        } else {
            PlayerLog.logDebugFormatted(PLAYER_FLAG, "current isPlayBackground = false");
        }

        if (pumaPlayer != null) {
            MctoPlayerAudioTrackLanguage track = pumaPlayer.GetCurrentAudioTrack();
            if (track != null) {
                String extend_info = track.extend_info;
                if (!TextUtils.isEmpty(extend_info)) {
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(extend_info);
                        if (jo.has("only_play_audio") && jo.getInt("only_play_audio") == 1) {
                            PlayerLog.logDebugFormatted(PLAYER_FLAG, "current audio mode = true");
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        PlayerLog.logDebugFormatted(PLAYER_FLAG, "current audio mode = false");

        return false;
    }

    /**
     * The only_play_audio == 1 test applied to movieParams.extend_info; false when no movie has
     * been set or the JSON does not parse.
     */
    private boolean isMovieAudioOnly() {
        if (movieParams != null) {
            String extend_info = movieParams.extend_info;
            if (!TextUtils.isEmpty(extend_info)) {
                JSONObject jo = null;
                try {
                    jo = new JSONObject(extend_info);
                    if (jo.has("only_play_audio") && jo.getInt("only_play_audio") == 1) {
                        PlayerLog.logDebugFormatted(PLAYER_FLAG, "current audio mode = true");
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
     * True when background play or the separate background flag is set.
     */
    private boolean isBackgroundState() {
        return playbackState != null && (playbackState.isBackgroundPlay() || playbackState.isBackgroundFlag());
    }

    private boolean isOnlineVideo() {
        QYVideoInfo videoInfo = getVideoInfo();
        return videoInfo != null && videoInfo.isOnlineVideo();
    }

    /**
     * Lets resume proceed without a surface for online video, provided a core exists and the
     * target is not stopped.
     */
    private boolean isOnlineVideoActive() {
        PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, "OnlineVideo: ", "getTargetOption:" + targetOption, "pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && isOnlineVideo() && targetOption != 1;
    }

    /**
     * The big-core variant is requested only when the verbose feature flag is on, the config has
     * kernel type -1 with empty extend_info, and DLController confirms the big core.
     */
    private boolean isBigCoreEnabled() {
        if (FeatureConfigHolder.isVerbose()) {
            return playerSettings != null &&
                playerSettings.kernelType == -1 &&
                TextUtils.isEmpty(playerSettings.extend_info) &&
                DLController.getInstance().checkIsBigCore();
        }
        return false;
    }

    /**
     * A window is attached only with a core, a non-null valid surface, and a target other than
     * stopped (1).
     */
    private boolean isSurfaceReady() {
        PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, "getTargetOption:" + targetOption, "; mSurface:", surface,
                "; mSurface.isValid():", surface != null ? surface.isValid() : "null", "; pumaPlayer:", pumaPlayer);
        return pumaPlayer != null && surface != null && surface.isValid() &&
                targetOption != 1;
    }

    /**
     * Records the prepare, hands movieParams to the core and reports the returned identifier to
     * the listener. It then marks the movie as waiting (2) and calls startVideo, which starts it
     * or leaves it waiting. movieParams must be non-null.
     */
    private void prepareMovie() {
        if (pumaPlayer != null) {
            Event2 event = new Event2("prepareMovie");
            event.putExtra("type", "" + movieParams.type);
            event.putExtra("tvid", movieParams.tvid);
            event.putExtra("start_time", "" + movieParams.start_time);
            debugMonitor.recordEvent(event);

            long identify = pumaPlayer.PrepareMovie(movieParams);
            if (playerListener != null) {
                playerListener.onPrepareMovie(identify);
            }

            setTargetOption(2);
            targetOption = 2;
            startVideo();
        }
    }

    /**
     * Used only for a core obtained already initialized: it resets speed to 100, sends the listed
     * command defaults, turns looping off and calls Wakeup before the listener is rebound.
     */
    private void applyInitCommands() {
        pumaPlayer.InvokeMctoPlayerCommand(2018, "{\"playback_speed\":100}");
        pumaPlayer.InvokeMctoPlayerCommand(18, "{\"set_abs_open\":0}");
        pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":1}");
        pumaPlayer.InvokeMctoPlayerCommand(108, "{\"open\":0}");
        setLoopPlay(false);
        pumaPlayer.InvokeMctoPlayerCommand(2012, "{\"enabled\":0}");

        pumaPlayer.Wakeup();
    }

    /**
     * Attaches the current surface unless it already is the core's window. A different existing
     * window is detached first with SetWindow(null, 0), then the surface is attached with view
     * type 3.
     */
    private void bindSurfaceWindow() {
        if (isSurfaceReady() && pumaPlayer != null) {
            Object window = pumaPlayer.GetWindow();
            PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, "; setWindow window:", window, " mSurface:", surface);
            if (window == null || window != surface) {
                debugMonitor.recordBegin("setWindow");
                if (window != null) {
                    pumaPlayer.SetWindow(null, 0);
                }

                pumaPlayer.SetWindow(surface, 3);
                debugMonitor.recordEnd("setWindow");
            }
        }
    }

    /**
     * Three outcomes. With a ready surface, it attaches the surface if no window is set, applies
     * the view size and starts (target 3). Without one, it still starts for audio-only movies or
     * either backstage mode (target 3). Otherwise it leaves target 2, so onSurfaceCreated starts
     * the movie later.
     */
    private void startVideo() {
        if (pumaPlayer == null) {
            return;
        }

        if (isSurfaceReady()) {
            if (pumaPlayer.GetWindow() == null) {
                pumaPlayer.SetWindow(surface, 3);
                pumaPlayer.SetVideoRect(0, 0, viewWidth, viewHeight);
                // pause() may have sent stop_draw 1 under this setting; stop_draw 0 lets the newly
                // attached window draw.
                if (controlConfig.isStopRenderOnPause()) {
                    pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
                }
                Event2 event = new Event2("setWindow");
                event.putExtra("viewtype", "3");
                debugMonitor.appendEvent(event);

                PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, "; startVideo ==", surface);
            } else {
                PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, "; startVideo == GetWindow ", pumaPlayer.GetWindow());
            }

            debugMonitor.recordEvent("coreBeginPlay");
            pumaPlayer.Start();

            targetOption = 3;
            setTargetOption(targetOption);
        } else if (isAudioModeWaiting() || controlConfig.isBackstagePlay() || controlConfig.isBackstagePlay4Unlive()) {
            debugMonitor.recordEvent("coreBeginPlay");
            // Backstage play starts the core after command 3 with open 0; onSurfaceCreated sends
            // open 1 once a surface exists.
            if (controlConfig.isBackstagePlay()) {
                pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":0}");
            }

            pumaPlayer.Start();

            targetOption = 3;
            setTargetOption(targetOption);
            PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, "; AudioMode: call puma Start() target option = ", targetOption);
        } else {
            debugMonitor.recordEvent("coreWaitForSurface");
            setTargetOption(2);
            targetOption = 2;
        }
    }

    /**
     * Registers id 0 before Release, then drops the helper, so the next prepareLive builds a new
     * one.
     */
    private void releaseLiveHelper() {
        if (liveHelper != null) {
            liveHelper.RegisterPumaPlayer(0);
            liveHelper.Release();
            liveHelper = null;
        }

    }

    /**
     * Obtains a core and either initializes it with app info (JSON settings, listener, platform
     * code) or, if it is already initialized, reapplies defaults and moves the current listener's
     * parts onto the core's own listener. On failure pumaPlayer stays null and the coreInit span
     * is closed. On success it applies the shared settings: skipping, login, command defaults,
     * unmute, preload threshold and color blindness.
     */
    private void initNativePlayer(String initString) {
        long begin = System.currentTimeMillis();
        PlayerLog.logInfoFormatted("PLAY_SDK", logTag, "begin initNativePlayer");
        debugMonitor.recordBegin("coreInit");
        boolean bc = isBigCoreEnabled();

        try {
            // A creation exception is only printed; the null check below ends the method in that
            // case.
            pumaPlayer = PumaPlayerDecorator.obtain(bc);
        } catch (CreatePumaPlayerException e) {
            e.printStackTrace();
        }

        long end = System.currentTimeMillis();

        PlayerLog.logInfoFormatted("PLAY_SDK", logTag, " get pumaPlayer done. use time:", end - begin, "");
        if (pumaPlayer == null) {
            debugMonitor.recordEnd("coreInit");
            return;
        }

        long begin2 = System.currentTimeMillis();
        pumaPlayer.setPlayerId(playerId);
        if (pumaPlayer.initialized) {
            applyInitCommands();
        }


        if (!pumaPlayer.initialized) {
            MctoPlayerAppInfo appinfo = new MctoPlayerAppInfo();
            appinfo.handler = dataListener;
            appinfo.settings = playerSettings.toJson();
            appinfo.data_listener = dataListener;
            appinfo.extend_info = buildExtendInfo(initString);
            appinfo.data_listener = dataListener;
            // A failed initialization releases the obtained core and leaves pumaPlayer null, so
            // later calls on this instance do nothing.
            if (!pumaPlayer.initializeWithListener(dataListener, appinfo, context)) {
                PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, "pumaPlayer.Initialize() ", false);
                pumaPlayer.Release();
                pumaPlayer = null;
                debugMonitor.recordEnd("coreInit");
                return;
            }
        } else {
            // The reused core keeps its own listener. The current listener's player listener,
            // callback, executor and waiting state are copied onto it, and from then on
            // getDataListener returns the core's listener.
            pumaPlayer.getListener().setPlayerListener(dataListener.getPlayerListener());
            pumaPlayer.getListener().setCallback(dataListener.getCallback());
            pumaPlayer.getListener().setExecutor(dataListener.getExecutor());
            pumaPlayer.getListener().setWaitingState(dataListener.getWaitingState());
            dataListener = pumaPlayer.getListener();
        }

        long end2 = System.currentTimeMillis();
        PlayerLog.logInfoFormatted("PLAY_SDK", logTag, " pumaPlayer.Initialize use time:", end2 - begin2, "");
        pumaPlayer.SkipTitleAndTail(playerSettings.skip_titles, playerSettings.skip_trailer);
        pumaPlayer.Login(userInfo);
        pumaPlayer.InvokeMctoPlayerCommand(110, "{\"yoffset\":0}");
        pumaPlayer.SetMute(false);

        // Preload threshold 0.2 goes to the core as command 2045.
        JSONObject preloadjo = new JSONObject();
        try {
            preloadjo.put("threshold", 0.2);
            pumaPlayer.InvokeMctoPlayerCommand(2045, preloadjo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pumaPlayer.InvokeMctoPlayerCommand(7, "{\"open\":1}");

        initColorBlindnessType();
        PlayerLog.logInfoFormatted("PLAY_SDK", logTag, " set pumaPlayer params use time:", System.currentTimeMillis() - end2, "");
        debugMonitor.recordEnd("coreInit");
    }

    /**
     * Only logs the option; each caller assigns targetOption itself.
     */
    private void setTargetOption(int option) {
        PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, " setTargetOption:" + option);
    }

    /**
     * Sets target 1 first, so resume, isSurfaceReady and onSurfaceDestroy stop acting on playback.
     * It then stops the core, asks the module manager to re-initialize P2P, and stops any live
     * helper.
     */
    public void stop() {
        setTargetOption(1);
        targetOption = 1;
        if (pumaPlayer != null) {
            pumaPlayer.Stop();
        }

        BigCoreModuleManager.getInstance().tryReInitializeP2P(context);

        if (liveHelper != null) {
            liveHelper.Stop();
        }
    }

    public void pauseLoad() {
        if (pumaPlayer != null) {
            pumaPlayer.PauseLoad();
        }
    }

    public void wakeup() {
        if (pumaPlayer != null) {
            pumaPlayer.Wakeup();
        }

    }

    public int getBufferLength() {
        // Returns 0 without a core; the other simple getters below likewise give 0, -1, empty or
        // null.
        return pumaPlayer != null ? pumaPlayer.GetBufferLength() : 0;
    }

    public BigCoreCallback getDataListener() {
        return dataListener;
    }

    public MctoPlayerAudioTrackLanguage getCurrentAudioTrack() {
        // Without a core this returns a new empty track instead of null, so getBitRates can pass
        // it on.
        return pumaPlayer != null ? pumaPlayer.GetCurrentAudioTrack() : new MctoPlayerAudioTrackLanguage();
    }

    public MctoPlayerVideostream getCurrentBitStream() {
        // Bitstream 200 is returned when there is no core, or when the native call throws a link
        // error or an invalid-player exception.
        MctoPlayerVideostream stream = new MctoPlayerVideostream();
        if (pumaPlayer == null) {
            stream.bitstream = 200;
            return stream;
        }

        try {
            return pumaPlayer.GetCurrentBitStream();
        } catch (UnsatisfiedLinkError e) {
            stream.bitstream = 200;
            return stream;
        } catch (MctoPlayerInvalidException e) {
            stream.bitstream = 200;
            return stream;
        }
    }

    /** The current stream's place among getBitRates(); 0 when it is not listed. */
    public int getCurrentRateIndex() {
        // Example: streams [100, 200, 300] with current 300 give 2. Without a core the current
        // value is 200 and the list is empty, so the result is 0.
        int bitstream = getCurrentBitStream().bitstream;
        List<MctoPlayerVideostream> rates = getBitRates();
        for (int i = 0; i < rates.size(); i++) {
            if (rates.get(i).bitstream == bitstream) {
                return i;
            }
        }
        return 0;
    }

    public long getTime() {
        return pumaPlayer != null ? pumaPlayer.GetTime() : 0;
    }

    public int getCurrentSubtitleLanguage() {
        return pumaPlayer != null ? pumaPlayer.GetCurrentSubtitleLanguage() : -1;
    }

    public long getDuration() {
        return pumaPlayer != null ? pumaPlayer.GetDuration() : 0;
    }

    public long getServerTime() {
        // Comes from the live helper only, so it stays 0 until a live movie has been prepared.
        return liveHelper != null ? liveHelper.GetServerTime() : 0;
    }

    public String getMovieJSON() {
        return pumaPlayer == null ? "" : pumaPlayer.GetMovieJSON();
    }

    /**
     * @return The player's current state, masked with 0xFFF.
     **/
    public int getState() {
        // Example: a raw state 0x1008 becomes 8, which isAdPlaying reads as an ad playing.
        return pumaPlayer != null ? pumaPlayer.GetState() & 0xFFF : 0;
    }

    public int getRenderScale() {
        return renderScale;
    }

    public int[] getSubtitleLanguages() {
        // Null both without a core and when the native method is not linked.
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
     * 获取视频信息
     *
     * @return QYVideoInfo  视频信息
     * */
    public QYVideoInfo getVideoInfo() {
        // Wraps the core's video info; null without a core or when the core returns none.
        // isOnlineVideo relies on this.
        if (pumaPlayer != null) {
            MctoPlayerVideoInfo videoInfo = pumaPlayer.GetVideoInfo();
            if (videoInfo != null) {
                return new QYVideoInfo(videoInfo);
            }
        }

        return null;
    }

    public Object getWindow() {
        return pumaPlayer != null ? pumaPlayer.GetWindow() : null;
    }

    public boolean isPlayBackground() {
        return playbackState != null && playbackState.isBackgroundPlay();
    }

    /**
     * Stores the surface and size, even without a core, and cancels a pending delayed sleep. With
     * a ready surface it attaches the window, wakes a sleeping core, starts a waiting movie
     * (target 2), reapplies the backstage commands and the last play or pause, then sets the video
     * rectangle.
     */
    public void onSurfaceCreated(Surface surface, int width, int height) {
        this.surface = surface;
        viewWidth = width;
        viewHeight = height;
        if (sleepHandler != null && pendingSleep != null) {
            sleepHandler.removeCallbacks(pendingSleep);
            pendingSleep = null;
        }
        if (pumaPlayer == null) {
            return;
        }

        debugMonitor.recordEnd("surfaceCreate");
        try {
            if (isSurfaceReady()) {
                bindSurfaceWindow();

                if (sleeping) {
                    // The wakeup is reported to the traffic tool with the movie's tvid, or with an
                    // empty id when no movie is set.
                    PlayerTrafficeTool.deliverJniActionTrafficeStatistics(movieParams != null ? movieParams.tvid : "", "wakeup");
                    pumaPlayer.Wakeup();
                    sleeping = false;
                }

                if (targetOption == 2) {
                    startVideo();
                }

                if (controlConfig.isBackstagePlay()) {
                    pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":1}");
                }

                if (controlConfig.isBackstagePlay4Unlive()) {
                    pumaPlayer.InvokeMctoPlayerCommand(108, "{\"open\":0}");
                }

                // Replays the caller's last pause or resume, so the core matches it once the new
                // surface is attached.
                if (playState == 2) {
                    resume();
                } else {
                    pause();
                }

                if (pumaPlayer != null) {
                    pumaPlayer.SetVideoRect(0, 0, viewWidth, viewHeight);
                    if (controlConfig.isStopRenderOnPause()) {
                        pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
                    }
                }

                PlayerLog.logInfoFormatted("PLAY_SDK_CORE", logTag, "; onSurfaceCreated width=", width, " height=", height, " mTargetOption=", targetOption);
            }
        } catch(NullPointerException e) {
            PlayerLog.printDebug(PLAYER_FLAG, logTag, e.getMessage());
        }
    }

    /**
     * Forwards only a changed scale type, then picks a render effect by scale. Example: effect 0
     * with scale 3 asks for effect 6, which invokeCommand returns on without sending; effect 0
     * with scale 1 sends effect 1.
     */
    public void setVideoScale(int videoScalType) {
        if (pumaPlayer != null && videoScalType != renderScale) {
            renderScale = videoScalType;
            pumaPlayer.SetVideoScale(videoScalType);
            int effect = getRenderEffect2();
            // effects 2..5 are left untouched
            if (effect <= 1 || effect >= 6) {
                if (renderScale == 3) {
                    invokeCommand(2002, "{\"render_effect\":6}");
                } else {
                    invokeCommand(2002, "{\"render_effect\":1}");
                }

            }
        }
    }

    /**
     * Wraps the platform code as a one-key JSON object; the result is an empty string if building
     * fails.
     */
    private String buildExtendInfo(String code) {
        String s = "";
        try {
            JSONObject header = new JSONObject();
            header.put("platform_code", code);
            s = header.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Unless playback must continue or byPassLogic is set, it reports the sleep to the traffic
     * tool, sleeps the core and sets sleeping, which is set even without a core.
     */
    private void sleepPlayer(boolean byPassLogic) {
        if (!shouldKeepPlaying() && !byPassLogic) {
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(movieParams != null ? movieParams.tvid : "", "sleep");
            if (pumaPlayer != null) {
                pumaPlayer.Sleep();
            }
            sleeping = true;
        }

    }

    /**
     * With a core, it clears the surface, sends command 3 open 0 for backstage play, and in
     * backstage-unlive mode sends command 108 open 1, where a reply status of 1 skips sleeping. It
     * then detaches the window and, unless stopped, sleeps the core now or after a delay.
     */
    public void onSurfaceDestroy() {
        try {
            if (pumaPlayer != null) {
            surface = null;
            if (controlConfig.isBackstagePlay()) {
                pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":0}");
            }

            boolean byPassLogic = false;
            if (controlConfig.isBackstagePlay4Unlive()) {
                String jr = pumaPlayer.InvokeMctoPlayerCommand(108, "{\"open\":1}");

                try {
                    JSONObject e = new JSONObject(jr);
                    byPassLogic = e.optInt("status") == 1;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            pumaPlayer.SetWindow(null, 0);
            if (targetOption == 1) {
                return;
            }

            // A delay is used only when the core reports ready, the value from
            // FeatureConfigHolder.getWidth() is positive and background play is off. Example: a
            // ready core, 3000 and no background play give a sleep 3000 ms later, unless
            // onSurfaceCreated cancels it.
            ReadyCheck core = playerListener.getCore();
            boolean needCheckInterruptSleep = (core != null && core.isReady());
            boolean playBackground = isPlayBackground();
            int sleepDelayTime = FeatureConfigHolder.getWidth();
            PlayerLog.logInfoFormatted("PLAY_SDK_CORE", logTag, "; needCheckInterruptSleep =  ", needCheckInterruptSleep,
                    ",  isPlayBackground = ", playBackground, ",  playerSleepDelayTime = ", sleepDelayTime);
            if (!needCheckInterruptSleep || sleepDelayTime <= 0 || playBackground) {
                sleepPlayer(byPassLogic);
            } else {
                final boolean finalByPassLogic = byPassLogic;
                // Bound to the calling thread's looper, so the delayed sleep runs on that thread.
                sleepHandler = new Handler(Looper.myLooper());
                pendingSleep = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first, so onSurfaceCreated does not try to remove a runnable
                        // that has already run.
                        pendingSleep = null;
                        sleepPlayer(finalByPassLogic);
                    }
                };
                sleepHandler.postDelayed(pendingSleep, sleepDelayTime);
            }
            }
        }  catch(NullPointerException e){
            PlayerLog.printDebug(PLAYER_FLAG, logTag, e.getMessage());
        }

        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", logTag, "; onSurfaceDestroy ", targetOption);
    }

    /**
     * Records pause intent (1) even without a core, so a later onSurfaceCreated pauses. Loading is
     * also paused when hang-up callback is off, danmaku is on, and either of the two load flags
     * checked here is set; drawing stops if the config says so.
     */
    public void pause() {
        playState = 1;
        if (pumaPlayer != null) {
            pumaPlayer.Pause();
            if (!controlConfig.isHangUpCallback() && FeatureConfigHolder.isDanmakuEnabled()
                    && (controlConfig.isPauseLoadOnPause() || FeatureConfigHolder.isDolbyEnabled())) {
                pumaPlayer.PauseLoad();
            }

            if (controlConfig.isStopRenderOnPause()) {
                pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":1}");
            }
        }

    }

    /**
     * Releases the live helper first, then the core; target 1 and the null core and listener make
     * later calls do nothing.
     */
    public void release() {
        releaseLiveHelper();
        if (pumaPlayer != null) {
            debugMonitor.recordBegin("coreRelease");
            pumaPlayer.Release();
            setTargetOption(1);
            targetOption = 1;
            pumaPlayer = null;
            dataListener = null;
            debugMonitor.recordEnd("coreRelease");
        }

    }

    /**
     * Always records play intent (2), but resumes the core only with a valid surface or when
     * surfaceless playback is allowed (audio-only, either backstage mode, online video). Resuming
     * the load and drawing follow the same flags as pause().
     */
    public void resume() {
        playState = 2;
        if (pumaPlayer != null && (isSurfaceReady() || isAudioModeActive() || controlConfig.isBackstagePlay() || controlConfig.isBackstagePlay4Unlive() || isOnlineVideoActive())) {
            pumaPlayer.Resume();
            if (!controlConfig.isHangUpCallback() && FeatureConfigHolder.isDanmakuEnabled()
                    && (controlConfig.isPauseLoadOnPause() || FeatureConfigHolder.isDolbyEnabled())) {
                pumaPlayer.ResumeLoad();
            }

            if (controlConfig.isStopRenderOnPause()) {
                pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
            }
        }

    }

    public void resumeLoad() {
        if (pumaPlayer != null) {
            pumaPlayer.ResumeLoad();
        }

    }

    public boolean startNextMovie() {
        return pumaPlayer != null ? pumaPlayer.StartNextMovie() : false;
    }

    /**
     * Null falls back to the default config, like the constructor.
     */
    public void setControlConfig(QYPlayerControlConfig controlConfig) {
        if (controlConfig != null) {
            this.controlConfig = controlConfig;
        } else {
            this.controlConfig = QYPlayerControlConfig.getDefault();
        }

    }

    /**
     * Lets handleWindowCommand react to command 3 first, then forwards the call to the core. A
     * 2002 command with render_effect 6 returns an empty string without being sent, as does any
     * call without a core; malformed 2002 JSON is still forwarded.
     */
    public String invokeCommand(int ctlId, String param) {
        String jr = "";
        if (pumaPlayer != null) {
            handleWindowCommand(ctlId, param);
            if (ctlId == 2002) {
                try {
                    JSONObject e = new JSONObject(param);
                    if (e.has("render_effect") && e.getInt("render_effect") == 6) {
                        return jr;
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            jr = pumaPlayer.InvokeMctoPlayerCommand(ctlId, param);
        }

        return jr;
    }

    /**
     * Streams the core lists for the current audio track. Without a core or on a null array it
     * returns an empty immutable list; otherwise it returns a fixed-size list backed by the array.
     */
    public List<MctoPlayerVideostream> getBitRates() {
        List list = Collections.emptyList();
        PlayerLog.logInfoFormatted("PLAY_SDK", logTag, "; #getBitRates.");
        if (pumaPlayer == null) {
            return list;
        } else {
            MctoPlayerAudioTrackLanguage track = getCurrentAudioTrack();

            MctoPlayerVideostream[] bitstreams = pumaPlayer.GetBitStreams(track);
            return bitstreams == null ? list : Arrays.asList(bitstreams);
        }
    }

    /**
     * Every call rebuilds playerSettings and stores the user info, but only the first call, or the
     * first after release, creates a core; later calls change only these stored values.
     */
    public void init(MediaInfo mediaInfo, MctoPlayerUserInfo userInfo) {
        playerSettings = PlayerParamsBuilder.buildPlayerConfig(mediaInfo);
        this.userInfo = userInfo;
        if (pumaPlayer == null) {
            initNativePlayer(PlayerParamsBuilder.getPlatformCode());
        }
    }

    /**
     * For command 3 with a non-null parameter, it records the open value (1 when missing or
     * malformed) and detaches the core's window when that value is 1.
     */
    private void handleWindowCommand(int controlId, String param) {
        if (param != null && controlId == 3) {
            try {
                JSONObject e = new JSONObject(param);
                windowOpen = e.optInt("open", 1);
            } catch (JSONException jsonException) {
                windowOpen = 1;
            }

            if (windowOpen == 1) {
                pumaPlayer.SetWindow(null, 0);
            }
        }

    }

    public int getAdCountDown() {
        // Divides by 1000 and rounds: 2499 gives 2 and 2500 gives 3.
        return pumaPlayer != null ? Math.round(pumaPlayer.GetADCountDown() / 1000.0F) : 0;
    }

    public void setBackgroundFlag(boolean flag) {
        if (playbackState != null) {
            playbackState.setBackgroundFlag(flag);
        }

    }

    public void setFrameRate(float rate) {
        // Runs only on Android R or later with a surface. Rate 0 uses default compatibility, which
        // the platform treats as no preference, and any other rate is declared fixed-source; a
        // rejected call is only logged.
        if (surface != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int frameRateCompatibility = (rate == 0.0f) ? Surface.FRAME_RATE_COMPATIBILITY_DEFAULT : Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE;
            try {
                surface.setFrameRate(rate, frameRateCompatibility);
            } catch (IllegalStateException ex) {
                PlayerLog.logError(logTag, "Failed to call Surface.setFrameRate", ex);
            }
        }
    }

    /**
     * Width and height are only logged; the core's rectangle comes from the surface callbacks.
     */
    public void setVideoViewSize(int width, int height, int videoScaleType) {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", logTag, "; setVideoViewSize width=", width, " height=", height, " scaleType=", videoScaleType);
        setVideoScale(videoScaleType);

    }

    public MctoPlayerAudioTrackLanguage[] getAudioTracks() {
        return pumaPlayer != null ? pumaPlayer.GetAudioTracks() : null;
    }

    public void setLiveStatus(int ctlId, int param) {
        // Forwards param to the live helper if one exists; otherwise nothing happens.
        if (liveHelper != null) {
            liveHelper.SetLiveStatus(param);
        }

    }

    public void setLiveMessage(int messageType, String message) {
        if (liveHelper != null) {
            liveHelper.SetLiveMessage(messageType, message);
        }

    }

    /**
     * Queues the next movie only while not stopped. Title and trailer skipping both follow the
     * movie's single auto-skip flag, and the core's identifier for the queued movie goes to the
     * listener.
     */
    public void setNextMovie(QYPlayerMovie movieInfo) {
        if (pumaPlayer != null && targetOption != 1) {
            MctoPlayerMovieParams params = PlayerParamsBuilder.buildMovieParams(movieInfo);
            long i = pumaPlayer.SetNextMovie(params);
            pumaPlayer.SkipTitleAndTail(movieInfo.isAutoSkipTitleAndTrailer(), movieInfo.isAutoSkipTitleAndTrailer());
            setLoopPlay(movieInfo.isLoopPlay());
            if (playerListener != null) {
                playerListener.onSetNextMovie(i);
            }
        }

    }

    /**
     * Builds the target stream from the rate's bitstream mapping, HDR type, frame rate and extend
     * info; switch mode 1 adds switch params, and any other mode passes null params.
     */
    public void changeRate2(PlayerRate rate) {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", logTag, "; changeRate(); rate=", rate);
        if (pumaPlayer != null) {
            if (rate == null) {
                return;
            }

            MctoPlayerVideostream mctoPlayerVideoStream = new MctoPlayerVideostream(BitRateConstants.RATE_TO_BITSTREAM.get(rate.getRate()),
                    rate.getHdrType(), rate.getFrameRate(), rate.getExtendInfo());
            MctoPlayerSwitchStreamParams params = null;
            if (rate.getSwitchMode() == 1) {
                params = new MctoPlayerSwitchStreamParams();
                params.switch_mode = 1;
                params.extend_info = rate.getSwitchParams();
            }

            pumaPlayer.switchStream(mctoPlayerVideoStream, params);
        }
    }

    public void switchSubtitle(int log) {
        if (pumaPlayer != null) {
            pumaPlayer.SwitchSubtitle(log);
        }

    }

    /**
     * Applies skip and loop settings only when a core exists, but always builds movieParams first,
     * so a later prepareLiveVideo has them.
     */
    public void setVideoPath(QYPlayerMovie movieInfo) {
        if (movieInfo == null) {
            return;
        }

        PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, " setVideoPath ");
        if (pumaPlayer != null) {
            boolean skipTitle = movieInfo.isAutoSkipTitleAndTrailer();
            boolean skipTail = movieInfo.isAutoSkipTitleAndTrailer();
            pumaPlayer.SkipTitleAndTail(skipTitle, skipTail);
            setLoopPlay(movieInfo.isLoopPlay());
        }

        movieParams = PlayerParamsBuilder.buildMovieParams(movieInfo);
        int type = movieParams.type;
        // type 5 goes through the live helper, everything else through PrepareMovie
        if (type == 5) {
            DLController.getInstance().tryLazyInitLiveNet();
            prepareLive();
        } else {
            // Type 11 lazily starts live networking but is still prepared through PrepareMovie.
            if (type == 11) {
                DLController.getInstance().tryLazyInitLiveNet();
            }
            prepareMovie();
        }
    }

    /**
     * Stores the new surface and size even without a core, so a later start uses them; the window
     * is not reattached here.
     */
    public void onSurfaceChanged(Surface mSurface, int holderFormat, int width, int height) {
        this.surface = mSurface;
        viewWidth = width;
        viewHeight = height;
        if (pumaPlayer != null) {
            pumaPlayer.SetVideoRect(0, 0, width, height);
            if (controlConfig.isStopRenderOnPause()) {
                pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
            }
        }

        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", logTag, "; onSurfaceChanged:  width=", width, " height=", height, " format=", holderFormat);
    }

    public void setVolume(int leftVolume, int rightVolume) {
        if (pumaPlayer != null) {
            pumaPlayer.SetVolume(leftVolume, rightVolume);
        }

    }

    /**
     * Sends {"snapshotmode":1} to the core's SnapShot; without a core nothing happens.
     */
    public void snapshot() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("snapshotmode", 1);
        } catch (JSONException e) {
            PlayerLog.logInfoFormatted(logTag, "capturePicture with exception, reason = ", e.getMessage());
        }

        if (pumaPlayer != null) {
            pumaPlayer.SnapShot(jsonObject.toString());
        }

    }

    /**
     * Turning background play on also clears any queued next movie; turning it off leaves the
     * queue as it is.
     */
    public void setBackgroundPlay(boolean backgroundPlay) {
        if (playbackState != null) {
            playbackState.setBackgroundPlay(backgroundPlay);
        }

        if (backgroundPlay) {
            clearNextMovie();
        }

    }

    /**
     * A null info does not replace the stored user info but is still passed to the core's Login.
     */
    public void login(MctoPlayerUserInfo info) {
        if (info != null) {
            userInfo = info;
        }

        if (pumaPlayer != null) {
            pumaPlayer.Login(info);
        }

    }

    /** The core loops one movie; loopAll has no core command of its own. */
    public void setLoop(boolean loopPlay, boolean loopAll) {
        if (pumaPlayer != null) {
            setLoopPlay(loopPlay);
        }
    }

    /** MPS_ADPlaying (8), see BigCoreCallback's state names. */
    public boolean isAdPlaying() {
        return getState() == 8;
    }

    /** MPS_Prepared (4). */
    public boolean isReady() {
        return getState() == 4;
    }

    /**
     * Command 19 with loopplay 1 or 0; callers must make sure pumaPlayer is non-null.
     */
    private void setLoopPlay(boolean loopPlay) {
        String param = loopPlay ? "{\"loopplay\":1}" : "{\"loopplay\":0}";
        pumaPlayer.InvokeMctoPlayerCommand(19, param);
    }

    public void setAudioTrack(MctoPlayerAudioTrackLanguage track) {
        if (pumaPlayer != null) {
            pumaPlayer.switchAudioTrack(track);
        }

    }

    /**
     * The value is passed unchanged as playback_speed; applyInitCommands resets it to 100.
     */
    public void setPlaybackSpeed(int speed) {
        try {
            JSONObject e = new JSONObject();
            e.put("playback_speed", speed);
            if (pumaPlayer != null) {
                pumaPlayer.InvokeMctoPlayerCommand(2018, e.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setMute(boolean mute) {
        if (pumaPlayer != null) {
            pumaPlayer.SetMute(mute);
        }

    }

    public void seekTo(long milliseconds) {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", logTag, "; long seekTo: " + milliseconds);
        if (pumaPlayer != null) {
            pumaPlayer.SeekTo(milliseconds);
        }

    }

    public void skipTitleAndTail(boolean skipTitle, boolean skipTail) {
        if (pumaPlayer != null) {
            pumaPlayer.SkipTitleAndTail(skipTitle, skipTail);
        }

    }

    /**
     * Only passes errCode and tvid to the listener's onSeekResult; the core is not called.
     */
    public void notifyPlayerEvent(long errCode, String tvid) {
        if (playerListener != null) {
            playerListener.onSeekResult(errCode, tvid);
        }

    }

    /**
     * Needs movieParams from an earlier setVideoPath. It patches the start time and vd data in
     * place and prepares through PrepareMovie, even for type 5.
     */
    public void prepareLiveVideo(long startTime, String vd) {
        movieParams.start_time = startTime;
        movieParams.vrs_vd_data = vd;
        prepareMovie();
        PlayerLog.logDebugFormatted(PLAYER_FLAG, logTag, "; livecallback, PrepareVideo");
    }

    /**
     * Handles command 3 for the window like invokeCommand, but has no render-effect filter; empty
     * string without a core.
     */
    public String invokeAdCommand(int controlId, String param) {
        if (pumaPlayer != null) {
            handleWindowCommand(controlId, param);
            return pumaPlayer.InvokeAdCommand(controlId, param);
        }

        return "";
    }

    /**
     * Replaces any queued next movie with params of type 0 that carry an empty audio track and
     * empty bitstream settings.
     */
    public void clearNextMovie() {
        if (pumaPlayer != null) {
            MctoPlayerMovieParams moviesparams = new MctoPlayerMovieParams();
            MctoPlayerMovieSetting setting = new MctoPlayerMovieSetting();
            setting.audiotrack_lang = new MctoPlayerAudioTrackLanguage();
            setting.bitstream = new MctoPlayerVideostream();
            moviesparams.player_movie_setting = setting;
            moviesparams.type = 0;
            pumaPlayer.SetNextMovie(moviesparams);
        }

    }

    /**
     * Passed through to the core; without one nothing happens, as with the calls below.
     */
    public void zoom(int param_type, String extend_info) {
        if (pumaPlayer != null) {
            pumaPlayer.Zoom(param_type, extend_info);
        }

    }

    public void clearCache() {
        if (pumaPlayer != null) {
            pumaPlayer.ClearCache();
        }
    }

    public void onStartBuffering() {
        if (pumaPlayer != null) {
            pumaPlayer.OnStartBuffering();
        }
    }

    public void setZoomRatio(float ratio) {
        if (pumaPlayer != null) {
            pumaPlayer.SetZoomRatio(ratio);
        }
    }
}
