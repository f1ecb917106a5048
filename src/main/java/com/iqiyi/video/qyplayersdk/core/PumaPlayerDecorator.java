/*
 * Wraps PumaPlayer so that most calls catch MctoPlayerInvalidException, log it under a per-player
 * tag and return a fallback value (0, -1, null or an empty string) instead of throwing. Instances
 * come from obtain, which takes one from PlayerPool when asked and otherwise constructs one. The
 * usePool flag set there later decides whether Release returns the player to the pool or destroys
 * the native core. Alongside the calls it tracks initialization, load state, mute and playing
 * flags, and caches movie params by tvid before preparing. It also registers with
 * CoreReferenceMonitor on Initialize and unregisters on destroy.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.monitor.CoreReferenceMonitor;
import com.norvabex.player.mctoplayer.CreatePumaPlayerException;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerSwitchStreamParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.norvabex.player.mctoplayer.PumaPlayer;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.feedprecache.PlayParamsCache;

/**
 * Decorator for PumaPlayer class, this class will use method of PumaPlayer
 * to implement its interfaces.
 * It also contain interfaces of pool.
 */
public class PumaPlayerDecorator extends PumaPlayer {
    /**
     * Set by setPlayerId, which also rebuilds logTag so that log lines name this player.
     */
    private String playerId;
    private String logTag = "{PumaPlayerDecorator}";
    /**
     * True only after a successful Initialize. It is cleared by a failed Initialize and just
     * before the native release.
     */
    public volatile boolean initialized = false;
    /**
     * Load state for PauseLoad and ResumeLoad: 0 until either runs, 1 after ResumeLoad and 2 after
     * PauseLoad. Release does not reset it, so a pooled player keeps its last value.
     */
    public volatile int playState = 0;
    /**
     * Set by obtain to the caller's choice and cleared when Initialize fails. Release reads it to
     * choose between returning the player to the pool and destroying it.
     */
    private volatile boolean usePool = false;

    @Deprecated
    public boolean pooled = false;
    @Deprecated
    public volatile boolean mute;
    @Deprecated
    public volatile boolean playing;

    /**
     * Stored by initializeWithListener and returned by getListener. It stays null for a player
     * initialized through Initialize directly.
     */
    private BigCoreCallback listener;

    /**
     * use obtain to get a PumaPlayerDecorator
     *
     * @throws CreatePumaPlayerException
     */
    public PumaPlayerDecorator() throws CreatePumaPlayerException {
        // Creating the native player may throw CreatePumaPlayerException, which reaches the caller
        // unchanged.
        super();
    }

    /**
     * This function can provide a PlayerDecorator object. Set useSyncPool flag true, it
     * will acquire one PlayerDecorator object from SynchronizedPool, if existed. If none PlayerDecorator
     * object exist in SynchronizedPool, it will create a PlayerDecorator object.
     * Set useSyncPool flag false, it will create a PlayerDecorator object.
     * Notice : Pay attention to whether use a pool or not when release the PlayerDecorator object.
     *
     * @param useSyncPool Whether should use pool for obtain.
     * @return Return a PlayerDecorator to use.
     */
    public static PumaPlayerDecorator obtain(boolean useSyncPool) throws CreatePumaPlayerException {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", "{PumaPlayerDecorator}", "obtain : usePool = ", useSyncPool);
        PumaPlayerDecorator pumaPlayer = null;
        // A pooled instance was already initialized by PlayerPool. One made by the constructor
        // below starts with initialized false.
        if (useSyncPool) {
            pumaPlayer = PlayerPool.acquire();
        }
        if (null == pumaPlayer) {
            PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", "{PumaPlayerDecorator}", "obtain : new PumaPlayer()");
            pumaPlayer = new PumaPlayerDecorator();
        }
        // This is recorded even when the pool gave nothing and a new player was made, so that
        // player will also be offered to the pool on Release.
        pumaPlayer.usePool = useSyncPool;
        return pumaPlayer;
    }

    public static String queryPlayerInfo(String params) {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE_API", "{PumaPlayerDecorator}", " --getMctoPlayerInfo--, params=", "" + params);
        return PumaPlayer.GetMctoPlayerInfo(params);
    }

    public static void setPlayerState(String state) {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE_API", "{PumaPlayerDecorator}", " --setMctoPlayerState--, state=", state);
        PumaPlayer.SetMctoPlayerState(state);
    }

    @Override
    public int GetADCountDown() {
        try {
            return super.GetADCountDown();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return 0;
    }

    @Override
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() {
        try {
            return super.GetAudioTracks();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage) {
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE_API", logTag, " --GetBitStreams--.");
        try {
            return super.GetBitStreams(mctoPlayerAudioTrackLanguage);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public int GetBufferLength() {
        try {
            return super.GetBufferLength();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return 0;
    }

    @Override
    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() {
        try {
            return super.GetCurrentAudioTrack();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public int GetCurrentSubtitleLanguage() {
        try {
            return super.GetCurrentSubtitleLanguage();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        // On failure this returns -1, unlike the 0 returned by the numeric getters.
        return -1;
    }

    @Override
    public long GetDuration() {
        try {
            return super.GetDuration();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return 0;
    }

    @Override
    public String GetMovieJSON() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --GetMovieJSON--.");
        try {
            return super.GetMovieJSON();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        // On failure this returns an empty string, not null.
        return "";
    }

    @Override
    public long GetNativePlayerID() {
        return super.GetNativePlayerID();
    }

    @Override
    public int GetState() {
        try {
            return super.GetState();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        // The fallback is 0, so a failed query reads the same as native state 0.
        return 0;
    }

    @Override
    public int[] GetSubtitleLanguages() {
        try {
            return super.GetSubtitleLanguages();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public long GetTime() {
        try {
            return super.GetTime();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return 0;
    }

    @Override
    public MctoPlayerVideoInfo GetVideoInfo() {
        try {
            return super.GetVideoInfo();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public Object GetWindow() {
        try {
            return super.GetWindow();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return null;
    }

    @Override
    public boolean Initialize(MctoPlayerAppInfo mctoPlayerAppInfo, Context context) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Initialize--.");
        boolean bRet = super.Initialize(mctoPlayerAppInfo, context);
        if (bRet) {
            initialized = true;
        } else {
            // After a failed init the player is never pooled, because clearing usePool makes
            // Release destroy it.
            initialized = false;
            usePool = false;
        }
        PlayerLog.logDebugFormatted("PLAY_SDK", logTag, " PumaPlayer Initialize done!");
        // Registration runs whether or not initialization succeeded. releaseInternal is where it
        // is undone.
        CoreReferenceMonitor.registerBigCore(this, context);
        return bRet;
    }

    @Override
    public String InvokeAdCommand(int code, String params) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --InvokeAdCommand--, command=", Integer.valueOf(code), ", params=", params);
        try {
            return super.InvokeAdCommand(code, params);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return "";
    }

    @Override
    public String InvokeMctoPlayerCommand(int command, String params) {
        // Calls with these two command codes are not logged; every other command is logged with
        // its params.
        if (command != 4123 && command != 2010) {
            PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --InvokeMctoPlayerCommand--, command=", Integer.valueOf(command), ", params=", params);
        }
        try {
            return super.InvokeMctoPlayerCommand(command, params);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return "";
    }

    @Override
    public void Login(MctoPlayerUserInfo mctoPlayerUserInfo) {
        // The user info is dereferenced here, before the try block, so a null argument throws
        // NullPointerException.
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Login-- userType :"
                , mctoPlayerUserInfo.user_type);
        try {
            // User info with an empty passport_id is treated as a logout, so the native Login is
            // never sent an empty ID.
            if (StringUtils.isEmpty(mctoPlayerUserInfo.passport_id)) {
                PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Logout-- :", " because of passport_id is empty");
                super.Logout();
            } else {
                super.Login(mctoPlayerUserInfo);
            }

        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void Logout() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Logout--.");
        try {
            super.Logout();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void Pause() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Pause--.");
        // playing is cleared before the native call, so it reads false even if Pause then fails.
        playing = false;
        try {
            super.Pause();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void PauseLoad() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --PauseLoad-- state:" + playState );
        try {
            // The native call is skipped when loading is already paused. playState changes only if
            // the call succeeds.
            if (playState != 2) {
                super.PauseLoad();
                playState = 2;
            }
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public long PrepareMovie(MctoPlayerMovieParams mctoPlayerMovieParams) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --PrepareMovie--. start_time = ", mctoPlayerMovieParams.start_time);
        //cache play params by tvid
        if (!TextUtils.isEmpty(mctoPlayerMovieParams.tvid)) {
            PlayParamsCache.getInstance().putPlayParams(mctoPlayerMovieParams.tvid, mctoPlayerMovieParams);
        }
        // The cache entry above is written before this call, so it remains even when PrepareMovie
        // fails and -1 is returned. An empty tvid is not cached at all.
        try {
            return super.PrepareMovie(mctoPlayerMovieParams);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return -1;
    }

    @Override
    public void Release() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --SDK Release--. usePool = " + usePool);
        playing = false;

        // In pooled mode the player is first detached from its window, so the pool does not hold a
        // view reference, and is then offered to the pool. If there is no pool or it is full, the
        // player is destroyed like a non-pooled one.
        if (usePool) {
            if (GetWindow() != null) {
                SetWindow(null, 0);
            }
            if (!PlayerPool.release(this)) {
                releaseInternal();
            }
        } else {
            releaseInternal();
        }
    }

    @Override
    public void Resume() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Resume--.");
        try {
            // playing is set and a report is scheduled only after the native Resume succeeds.
            super.Resume();
            playing = true;
            CoreReferenceMonitor.scheduleReport();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void ResumeLoad() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --ResumeLoad--. state:" + playState);
        try {
            // A value of 1 marks loading as resumed, so repeated calls are skipped until PauseLoad
            // changes it.
            if (playState != 1) {
                super.ResumeLoad();
                playState = 1;
            }
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SeekTo(long ms) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --SeekTo--, ms=", ms);
        try {
            super.SeekTo(ms);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SetMute(boolean toMute) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --SetMute--, mute=", toMute);
        try {
            super.SetMute(toMute);
            // mute is updated only after the native call succeeds.
            mute = toMute;
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public long SetNextMovie(MctoPlayerMovieParams mctoPlayerMovieParams) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --SetNextMovie--.");
        //cache play params by tvid
        if (!TextUtils.isEmpty(mctoPlayerMovieParams.tvid)) {
            PlayParamsCache.getInstance().putPlayParams(mctoPlayerMovieParams.tvid, mctoPlayerMovieParams);
        }
        // As in PrepareMovie, the params are cached before the call, and -1 is returned on
        // failure.
        try {
            return super.SetNextMovie(mctoPlayerMovieParams);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        return -1;
    }

    @Override
    public void SetVideoRect(int x, int y, int width, int height) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --SetVideoRect--, x=", x, ", y=", y, ", width=", width, ", height=", height);
        // A width or height of 1 or less is dropped without reaching the native player. For
        // example, a 1x720 rect is ignored.
        if (width > 1 && height > 1) {
            try {
                super.SetVideoRect(x, y, width, height);
            } catch (MctoPlayerInvalidException e) {
                logError(e);
            }
        }
    }

    @Override
    public void SetVideoScale(int scale) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --SetVideoScale--, scale=", scale);
        try {
            super.SetVideoScale(scale);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SetVolume(int leftDb, int rightDb) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --SetVolume--, left=", leftDb, ", right=", rightDb);
        try {
            super.SetVolume(leftDb, rightDb);
            // Both channels at 0 counts as muted, and any other pair, such as (0, 5), clears mute.
            // As with SetMute, only a successful call updates the flag.
            if (leftDb == 0 && rightDb == 0) {
                mute = true;
            } else {
                mute = false;
            }
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SetWindow(Object window, int bg_color) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --SetWindow--, view=", window, ", viewType=", bg_color);
        try {
            super.SetWindow(window, bg_color);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SkipTitleAndTail(boolean isSkipTitle, boolean isSkipTail) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --SkipTitleAndTail--, title=", isSkipTitle, ", tail=", isSkipTail);
        try {
            super.SkipTitleAndTail(isSkipTitle, isSkipTail);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void Sleep() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Sleep--.");
        try {
            super.Sleep();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SnapShot(String params) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --SnapShot--, params=", params);
        try {
            super.SnapShot(params);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void Start() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Start--.");
        try {
            super.Start();
            playing = true;
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public boolean StartNextMovie() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --StartNextMovie--.");
        try {
            // playing takes the native result, and is forced to false if the call throws.
            playing = super.StartNextMovie();
            return playing;
        } catch (MctoPlayerInvalidException e) {
            logError(e);
            playing = false;
        }
        return false;
    }

    @Override
    public void Stop() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Stop--.");
        // As in Pause, the flag is cleared before the native call.
        playing = false;
        try {
            super.Stop();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void SwitchStream(MctoPlayerVideostream mctoPlayerVideostream, MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage, MctoPlayerSwitchStreamParams mctoPlayerSwitchStreamParams) {
        try {
            PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, "; SwitchStream() ");
            super.SwitchStream(mctoPlayerVideostream, mctoPlayerAudioTrackLanguage, mctoPlayerSwitchStreamParams);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    /**
     * Switches only the video stream, by passing a null audio track to SwitchStream.
     */
    public void switchStream(MctoPlayerVideostream mctoPlayerVideostream, MctoPlayerSwitchStreamParams mctoPlayerSwitchStreamParams) {
        SwitchStream(mctoPlayerVideostream, null, mctoPlayerSwitchStreamParams);

    }

    /**
     * Switches only the audio track; the stream and the switch params are passed as null.
     */
    public void switchAudioTrack(MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage) {
        SwitchStream(null, mctoPlayerAudioTrackLanguage, null);
    }

    @Override
    public void SwitchSubtitle(int subtitle_id) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --SwitchSubtitle--, land=", subtitle_id);
        try {
            super.SwitchSubtitle(subtitle_id);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    @Override
    public void Wakeup() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Wakeup--.");
        try {
            super.Wakeup();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    /**
     * Zoom is the only synchronized method here, so concurrent Zoom calls on one player run one at
     * a time.
     */
    @Override
    public synchronized void Zoom(int zoomRate, String video_slice) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Zoom--, params=", video_slice, " value = ", zoomRate);
        try {
            super.Zoom(zoomRate, video_slice);
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
    }

    /**
     * Destroys the native core. initialized is cleared before the native Release, and the monitor
     * registration made in Initialize is removed even if that Release throws.
     */
    private void releaseInternal() {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --Release--");
        try {
            initialized = false;
            super.Release();
        } catch (MctoPlayerInvalidException e) {
            logError(e);
        }
        CoreReferenceMonitor.unregisterCore(this, null);
    }

    private void logError(MctoPlayerInvalidException exception) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, exception.getMessage());
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * Only log lines written after this call carry the ID.
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
        logTag = "{Id:" + this.playerId + "} {PumaPlayerDecorator}";
    }

    /**
     * The listener is stored before Initialize runs, so getListener returns it even if
     * initialization fails.
     */
    public boolean initializeWithListener(BigCoreCallback dataListener, MctoPlayerAppInfo appInfo, Context context) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", logTag, " --sdk initialize--.");
        listener = dataListener;
        return this.Initialize(appInfo, context);
    }

    public BigCoreCallback getListener() {
        return listener;
    }
}
