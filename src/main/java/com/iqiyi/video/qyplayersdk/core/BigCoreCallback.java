/*
 * Receives the native player engine's callbacks (playback, ad, live, data and stream-switch
 * events) and forwards them to a PlayerListener and a CoreCallback. Almost every callback wraps
 * its work in a Runnable posted with postUrgent to a PlayerHandler, so the listener and callback
 * are reached on that handler, not on whatever thread calls in. Only a few steps run on the
 * caller: some logging, the subtitle index check, the stream-state branching and the audio-data
 * copy. Each Runnable re-reads the fields when it runs, so a release() or setter call between
 * posting and running decides who, if anyone, gets the event. A WaitingState, when set, filters
 * the buffering events.
 */
package com.iqiyi.video.qyplayersdk.core;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlayerListener;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSettingsUtils;
import com.norvabex.player.livecontroller.IMctoLiveHandler;
import com.norvabex.player.mctoplayer.IMctoPlayerDataListener;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAudioFormat;
import com.norvabex.player.mctoplayer.MctoPlayerAudioMeta;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerVideoPicture;

import java.util.Arrays;

import org.teldetix.video.data.ErrorConverter;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.mode.PlayerRate;

public class BigCoreCallback implements IMctoPlayerHandler, IMctoLiveHandler, IMctoPlayerDataListener {
    private PlayerListener playerListener;
    private CoreCallback callback;
    /**
     * Handler every event is posted through. When null (the listener was null at construction, or
     * after release()), events are dropped, and logs written inside the runnables are skipped with
     * them.
     */
    private PlayerHandler executor;
    /**
     * Optional filter read by OnWaiting. It stays null unless setWaitingState is called, and
     * release() leaves it in place.
     */
    private WaitingState waitingState;
    private final String tag;

    public BigCoreCallback(@NonNull PlayerListener playerListener, @NonNull CoreCallback callback, String tvid) {
        // Log prefix built once: a tvid of "123" gives "{Id:123} {BigCoreCallBack}", and a null
        // tvid prints as "null".
        this.tag = "{Id:" + tvid + "} {BigCoreCallBack}";
        this.playerListener = playerListener;
        this.callback = callback;
        // The executor comes from the listener, so with no listener every event is dropped until
        // setExecutor supplies a handler.
        if (this.playerListener != null) {
            this.executor = this.playerListener.getHandler();
        }
    }

    /**
     * Clearing the three references stops new events from being posted, and makes runnables
     * already queued find nulls and skip their calls. waitingState and tag are kept, and the
     * setters can attach new targets afterwards.
     */
    public void release() {
        this.callback = null;
        this.playerListener = null;
        this.executor = null;
    }


    @Override
    public void OnAdCallback(int command, String params) {
        if (executor != null) {
            // The log and the listener call both run later on the handler, so with no executor the
            // event is not even logged.
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logDebug("PLAY_SDK", tag + " onAdCallback; command:" + command + "; params:" + params);
                    if (playerListener != null) {
                        playerListener.onAdCallback(command, params);
                    }
                }
            });
        }
    }

    @Override
    public void OnAdPrepared() {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logDebugFormatted(
                            "PLAY_SDK_CORE",
                            "PLAY_SDK_AD_CORE",
                            tag, "; OnAdPrepared."
                    );
                    if (callback != null) {
                        // Mute type 1 (the ad plays muted) is pushed only when the ads silence
                        // setting is on. The listener step below runs either way.
                        if (PlayerSettingsUtils.isAdsSilenceEnabled(PlayerGlobals.appContext)) {
                            callback.onMuteCallback(1);
                        }
                    }

                    if (playerListener != null) {
                        playerListener.onStop();
                    }
                }
            });
        }
    }

    @Override
    public void OnEpisodeDataReady(final boolean can_play, final long start_play_time,
                                   final long program_start_time, final long program_end_time,
                                   final String vrs_vd_data) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logDebugFormatted("PLAY_SDK_CORE", "OnEpisodeDataReady",
                            "can_play = ", can_play,
                            " start_play_time=", start_play_time,
                            " program_start_time=", program_start_time,
                            " proram_end_time=", program_end_time,
                            " vrs_vd_data=", vrs_vd_data);
                    if (callback != null) {
                        // The five episode values reach the callback unchanged and in the engine's
                        // order; the listener is not told of this event.
                        callback.onPlayerEvent(can_play, start_play_time, program_start_time, program_end_time, vrs_vd_data);
                    }
                }
            });
        }
    }

    @Override
    public void OnEpisodeMessage(final String vrs_message) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onEpisodeMessage(4, vrs_message);
                    }
                }
            });
        }
    }

    @Override
    public void OnError(final MctoPlayerError error) {
        // This log runs on the calling thread and only for a non-null error, even when no executor
        // is set.
        if (error != null) {
            PlayerLog.logDebugFormatted("PLAY_SDK_CORE",
                    tag, " onError: type=", error.type,
                    " business=", error.business,
                    " detail=", error.details,
                    " ext=", error.extend_info
            );
        }
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    // A local copy makes the null check and both calls below use the same
                    // listener, even if the field changes meanwhile.
                    PlayerListener listener = playerListener;
                    if (listener != null && error != null) {
                        // The code joins business, type and details with hyphens: business 4, type
                        // 3 and details 104 give "4-3-104".
                        String code = error.business + "-" + error.type + "-" + error.details;
                        PlayerError playerError = new PlayerError(ErrorConverter.convert(error), code);
                        // The listener hears of each error twice: first as the converted
                        // PlayerError carrying that code, then as the whole engine error wrapped
                        // in PlayerErrorInfo.
                        listener.onError(playerError);
                        listener.onErrorV2(new PlayerErrorInfo(error));
                    }
                }
            });
        }
    }

    @Override
    public void OnGotAudioData(MctoPlayerAudioFormat format, MctoPlayerAudioMeta meta) {
        // format and meta are read without checks, so either being null throws on the calling
        // thread before anything is posted.
        dispatchAudioData(format.type, format.data, format.size,
                format.sample_rate,
                format.channel,
                format.bits_per_sample,
                meta.decode_pts, meta.clock_pts);
    }

    @Override
    public void OnGotCommonUserData(final int type, final byte[] data, final int length,
                                    final String extra) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onGotCommonUserData(type, data, length, extra);
                    }
                }
            });
        }
    }

    @Override
    public void OnGotVideoPicture(MctoPlayerVideoPicture mctoPlayerVideoPicture) {

    }

    @Override
    public void OnLiveStreamCallback(final int command, final String params) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    // Both targets get the same command and params, the callback first. Either one
                    // may be absent without the other being skipped.
                    if (callback != null) {
                        callback.onLiveStreamCallback(command, params);
                    }
                    if (playerListener != null) {
                        playerListener.onLiveStreamCallback(command, params);
                    }
                }
            });
        }
    }

    @Override
    public void OnMctoPlayerCallback(int command, String data) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logDebugFormatted("PLAY_SDK_CORE", tag, ", OnMctoPlayerCallback command=", command, " data=", data);
                    if (playerListener != null) {
                        playerListener.onDataEvent(command, data);
                    }
                }
            });
        }
    }

    @Override
    public void OnNotifyStreamState(int notify_cmd, MctoPlayerMovieSetting cur_setting, MctoPlayerMovieSetting new_setting) {
        // The conversion and the branch choice run on the calling thread and only the
        // notifications are posted, so cur_setting and new_setting must be non-null.
        PlayerRate curRate = PlayerRateUtils.convertToPlayerRate(cur_setting.bitstream);
        PlayerRate newRate = PlayerRateUtils.convertToPlayerRate(new_setting.bitstream);

        // notify_cmd 0 sends the silent forms (flag false), 1 the regular forms (flag true), and
        // any negative value the forms carrying the command. A positive value other than 1 sends
        // nothing. Rate and audio track are checked separately, so one switch can post two
        // notifications.
        if (notify_cmd == 0) {
            //静默切换, 码率未变化不需要通知
            if (!PlayerRateUtils.isSameRate(curRate, newRate)) {
                notifyRateChangedSilently(curRate, newRate);
            }

            //静默音轨切换
            if (PlayerRateUtils.isAudioTrackChanged(cur_setting, new_setting)) {
                notifyAudioTrackChangedSilently(cur_setting.audiotrack_lang, new_setting.audiotrack_lang, -1);
            }
        } else if (notify_cmd == 1) {
            //常规切换
            if (!PlayerRateUtils.isSameRate(curRate, newRate)) {
                notifyRateChanged(curRate, newRate);
            }

            if (PlayerRateUtils.isAudioTrackChanged(cur_setting, new_setting)) {
                notifyAudioTrackChanged(cur_setting.audiotrack_lang, new_setting.audiotrack_lang);
            }
        } else if (notify_cmd < 0) {
            //非正常静默切换
            if (!PlayerRateUtils.isSameRate(curRate, newRate)) {
                notifyRateChangedWithCommand(notify_cmd, curRate, newRate);
            }
            if (PlayerRateUtils.isAudioTrackChanged(cur_setting, new_setting)) {
                notifyAudioTrackChangedWithCommand(notify_cmd, cur_setting.audiotrack_lang, new_setting.audiotrack_lang);
            }
        }
    }


    @Override
    public void OnPlayerStateChanged(final int new_state) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    // Only the low 16 bits are used as the state: 0x10020 masks to 0x20 (32), so
                    // higher bits do not stop the match below.
                    final int _state = new_state & 0xFFFF;
                    PlayerLog.logDebugFormatted("PLAY_SDK_CORE",
                            tag,
                            "; OnPlayerStateChanged: ",
                            describeState(_state)
                    );
                    // 32: MPS_Completed
                    if (_state == 32) {
                        if (playerListener != null) {
                            playerListener.onStartPlay();
                        }
                    }
                }


            });
        }
    }

    @Override
    public void OnPrepared() {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logDebugFormatted("PLAY_SDK_CORE", tag, ", OnPrepared");
                    PlayerListener listener = playerListener;
                    if (listener != null) {
                        listener.onPrepared();
                    }
                }
            });
        }
    }

    @Override
    public void OnSeekSuccess(final long pos) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {

                    PlayerListener listener = playerListener;
                    if (listener != null) {
                        listener.onSeekSuccess(pos);
                    }
                }
            });
        }
    }

    @Override
    public void OnSendPingback(final int type, final long param) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onTimeUpdate(type, param);
                    }
                }
            });
        }
    }

    @Override
    public void OnShowSubtitle(final String subtitle, final int index) {
        // Index -1 is dropped on the calling thread before anything is posted. Every other index,
        // including other negative ones, is forwarded.
        if (index == -1) {
            return;
        }
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onShowSubtitle(subtitle, index);
                    }
                }
            });
        }
    }

    @Override
    public void OnSnapShot(final byte[] data, final int len, final int width, final int height) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onAudioData(data, len, width, height);
                    }
                }
            });
        }
    }

    @Override
    public void OnStart() {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logDebugFormatted("PLAY_SDK_CORE", tag, ", OnStart");
                    if (playerListener != null) {
                        playerListener.onMovieStart();
                    }
                    // The listener is told first. The callback then gets mute type 0 (sound back),
                    // followed by resetAudioTrack.
                    if (callback != null) {
                        callback.onMuteCallback(0);
                        callback.resetAudioTrack();
                    }
                }
            });
        }
    }

    @Override
    public void OnSubtitleLanguageChanged(final int lang) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onStatusChanged(lang);
                    }
                }
            });
        }
    }

    @Override
    public void OnTrialWatching(final int leftTime, final long startTime, final long endTime, final String promptMessage) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onDownloadProgress(leftTime, startTime, endTime, promptMessage);
                    }
                }
            });
        }
    }

    @Override
    public void OnVideoSizeChanged(final int param1, final int param2, final int width, final int height) {
        // The size is logged on the calling thread; only width and height reach the listener.
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", tag, "; OnVideoSizeChanged width: ", width, ", height: ", height);
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    PlayerListener listener = playerListener;
                    if (listener != null) {
                        listener.onVideoSizeChanged(width, height);
                    }
                }
            });
        }
    }

    @Override
    public void OnWaiting(final boolean isWaiting) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    PlayerLog.logDebugFormatted("PLAY_SDK_CORE", tag, " OnWaiting isWaiting=", isWaiting);
                    // While waitingState reports waiting, buffering events are swallowed: a true
                    // is dropped, and a false clears the flag but is not forwarded either. So with
                    // the flag set, OnWaiting(true) is dropped, OnWaiting(false) clears the flag,
                    // and the next OnWaiting(true) reaches onBufferingUpdate. The enabled flag of
                    // WaitingState is not consulted.
                    if (waitingState != null && waitingState.isWaiting()) {
                        if (!isWaiting) {
                            waitingState.setWaiting(false);
                        }
                        return;
                    }
                    PlayerListener listener = playerListener;
                    if (listener != null) {
                        listener.onBufferingUpdate(isWaiting);
                    }
                }
            });
        }
    }

    /**
     * Maps a masked state to its log name. Values outside the nine listed, such as 48, give an
     * empty string.
     */
    private String describeState(int s) {
        switch (s) {
            case 0:
                return "MPS_Idle";
            case 1:
                return "MPS_Initialized";
            case 2:
                return "MPS_Preparing";
            case 4:
                return "MPS_Prepared";
            case 16:
                return "MPS_MoviePlaying";
            case 32:
                return "MPS_Completed";
            case 128:
                return "MPS_End";
            case 64:
                return "MPS_Error";
            case 8:
                return "MPS_ADPlaying";
        }
        return "";
    }

    public WaitingState getWaitingState() {
        return waitingState;
    }

    /**
     * Passing null turns off the OnWaiting filter. Each posted runnable reads this field when it
     * runs, so the change also reaches events already queued.
     */
    public void setWaitingState(WaitingState waitingState) {
        this.waitingState = waitingState;
    }

    /**
     * This setter and setPlayerListener also affect runnables still queued, since each runnable
     * reads the fields when it runs.
     */
    public void setCallback(CoreCallback callback) {
        this.callback = callback;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Events already posted stay on the old handler; only later events use the new one, and null
     * drops them.
     */
    public void setExecutor(PlayerHandler executor) {
        this.executor = executor;
    }

    public CoreCallback getCallback() {
        return callback;
    }

    public PlayerHandler getExecutor() {
        return executor;
    }

    public PlayerListener getPlayerListener() {
        return playerListener;
    }


    /**
     * The silent and regular rate helpers differ only in the flag given to onRateChange: false
     * here, true in notifyRateChanged.
     */
    private void notifyRateChangedSilently(PlayerRate previousRate, PlayerRate currentRate) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onRateChange(false, previousRate, currentRate);
                    }
                }
            });
        }
    }

    private void notifyRateChanged(PlayerRate previousRate, PlayerRate currentRate) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onRateChange(true, previousRate, currentRate);
                    }
                }
            });
        }
    }

    /**
     * Negative notify_cmd values arrive here and pass to onBitRateChanged unchanged, in place of a
     * boolean flag.
     */
    private void notifyRateChangedWithCommand(int command, PlayerRate previousRate, PlayerRate currentRate) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onBitRateChanged(command, previousRate, currentRate);
                    }
                }
            });
        }
    }

    /**
     * Audio-track counterpart of notifyRateChangedSilently: it calls onAudioTrackSwitched with
     * false.
     */
    private void notifyAudioTrackChangedSilently(MctoPlayerAudioTrackLanguage previousAudioTrack,
                                                 MctoPlayerAudioTrackLanguage currentAudioTrack, int notify_command) {

        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onAudioTrackSwitched(false, previousAudioTrack, currentAudioTrack);
                    }
                }
            });
        }
    }

    private void notifyAudioTrackChanged(MctoPlayerAudioTrackLanguage previousAudioTrack, MctoPlayerAudioTrackLanguage currentAudioTrack) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onAudioTrackSwitched(true, previousAudioTrack, currentAudioTrack);
                    }
                }
            });
        }
    }

    /**
     * Carries the negative command to onAudioTrackChanged, a different listener method from
     * onAudioTrackSwitched, which the silent and regular audio helpers call.
     */
    private void notifyAudioTrackChangedWithCommand(int command, MctoPlayerAudioTrackLanguage previousAudioTrack, MctoPlayerAudioTrackLanguage currentAudioTrack) {
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onAudioTrackChanged(command, previousAudioTrack, currentAudioTrack);
                    }
                }
            });
        }
    }

    public void dispatchAudioData(final int type, final byte[] pcm, final int size,
                                  final int sampleRate, final int channels, final int bitsPerSample,
                                  final double decodePts, final double clockPts) {
        // The copy is made on the calling thread before posting, so the runnable reads its own
        // array even if the caller reuses or changes pcm after returning. The whole array is
        // copied, size is passed along separately, and a null pcm throws here.
        final byte[] copy = Arrays.copyOf(pcm, pcm.length);
        if (executor != null) {
            executor.postUrgent(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onVideoFrame(type, copy, size, sampleRate, channels, bitsPerSample, decodePts, clockPts);
                    }
                }
            });
        }
    }

}
