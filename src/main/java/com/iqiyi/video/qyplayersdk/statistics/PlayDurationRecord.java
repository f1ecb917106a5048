/*
 * Accumulates playback time in milliseconds per statistic key, where each key has at most one
 * running segment at a time. A segment's start time sits in beginTimes, and ending it adds the
 * elapsed time into durations. Lifecycle callbacks such as onMovieStart, onPlaying, onPause,
 * onStop, ad changes, rate changes and player commands begin or end whole groups of keys, asking
 * the PlayerContext for the current bit rate, audio track, video info and modes. Public setters
 * toggle single keys, and getters return a key's stored total plus its live part without stopping
 * it. A TickTask posted on the player handler reports one minute to the record-time listener every
 * 60 seconds while the movie plays, if the statistics config allows it.
 */
package com.iqiyi.video.qyplayersdk.statistics;

import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerContext;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.playdata.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;

import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 播放统计功能
 */
public class PlayDurationRecord {

    //---------------------------------------统计关键点---------------------------------------
    /**
     * 前贴
     */
    private static final int KEY_PRE_ROLL_AD = 1;
    /**
     * 中插
     */
    private static final int KEY_MID_ROLL_AD = 2;
    /**
     * 后贴
     */
    private static final int KEY_POST_ROLL_AD = 3;
    /**
     * 视频播放
     */
    private static final int KEY_VIDEO_DURATION = 4;
    /**
     * vr
     */
    private static final int KEY_VR_DURATION = 5;
    /**
     * DolbyAudio
     */
    private static final int KEY_DOLBY_AUDIO_DURATION = 6;
    /**
     * DolbyVision
     */
    private static final int KEY_DOLBY_VISION_DURATION = 7;
    /**
     * HDR
     */
    private static final int KEY_HDR_DURATION = 8;
    /**
     * earphone
     */
    private static final int KEY_EARPHONE_DURATION = 9;
    /**
     * HDR MAX
     */
    private static final int KEY_HDR_MAX_DURATION = 10;
    /**
     * HDR RATE
     */
    private static final int KEY_HDR_RATE_DURATION = 11;
    /**
     * 缓冲中
     */
    private static final int KEY_BUFFER_DURATION = 12;
    /**
     * 后台
     */
    private static final int KEY_BACKSTAGE_DURATION = 13;
    /**
     * 码率 2048
     */
    private static final int KEY_RATE_4K_DURATION = 14;
    /**
     * 码率 512 帧率 120
     */
    private static final int KEY_RATE_1080P_120FPS_DURATION = 15;
    /**
     * 码率 512 帧率 90
     */
    private static final int KEY_RATE_1080P_90FPS_DURATION = 16;
    /**
     * 码率 512 帧率 60
     */
    private static final int KEY_RATE_1080P_60FPS_DURATION = 17;
    /**
     * 码率 512 其他帧率
     */
    private static final int KEY_RATE_1080P_DURATION = 18;
    /**
     * 码率 16
     */
    private static final int KEY_RATE_16_DURATION = 19;
    /**
     * 码率 8
     */
    private static final int KEY_RATE_8_DURATION = 20;
    /**
     * 智看
     */
    private static final int KEY_CLARITY_PASS_DURATION = 21;
    /**
     * 智能放大
     */
    private static final int KEY_ZOOM_AI_DURATION = 22;
    /**
     * ZQYH 普通
     */
    private static final int KEY_RATE_DUR_ZQYH_NORMAL = 23;
    /**
     * ZQYH 最高
     */
    private static final int KEY_RATE_DUR_ZQYH_MAX = 24;
    /**
     * 后台播放
     */
    private static final int KEY_PLAY_BACKGROUND = 25;
    /**
     * Hi-Res 音频
     */
    private static final int KEY_HIRES_AUDIO = 26;
    /**
     * 音频模式
     */
    private static final int KEY_AUDIO_MODE = 27;
    /**
     * 经典 ZQYH
     */
    private static final int KEY_LOCAL_ZQYH = 28;
    /**
     * ZQYH 高帧率
     */
    private static final int KEY_ZQYH_HIGH_FPS = 29;
    /**
     * 4K SDR
     */
    private static final int KEY_4KSDR_DURATION = 30;
    /**
     * 纯 ZQYH（4K zqyh，不含hdr）
     */
    private static final int KEY_PURE_ZQYH = 31;
    /**
     * ZQYH HDR
     */
    private static final int KEY_ZQYH_HDR = 32;
    /**
     * 增强音效
     */
    private static final int KEY_ENHANCED_AUDIO = 33;
    /**
     * IQHimero 模式
     */
    private static final int KEY_IQHIMERO = 34;
    /**
     * Keys run from 1 to 34; COUNT stays one above the largest key and sizes the arrays.
     */
    private static final int COUNT = 35;
    //---------------------------------------统计关键点 END---------------------------------------

    // 一分钟上报
    private static final long STATICS_PLAY_DURATION = 60000;

    /**
     * Each run reports one minute and then reposts itself 60,000 ms later, so the chain continues
     * until stopTimer or scheduleTimer removes it from the handler. The task holds the record only
     * weakly, so a pending post does not keep the record alive.
     */
    public static class TickTask implements Runnable{

        private WeakReference<PlayDurationRecord> recordReference;

        public TickTask(PlayDurationRecord record) {
            this.recordReference = new WeakReference<>(record);
        }

        @Override
        public void run() {
            // Once the record has been collected, get() returns null and the task neither reports
            // nor reposts, which ends the chain.
            PlayDurationRecord record = this.recordReference.get();
            if (record != null) {
                // notify
                record.updatePlayTime();

                // schedule
                record.scheduleTimer(STATICS_PLAY_DURATION);
            }
        }
    }
    /*
     * 开始时间集合
     * */
    private SparseArray<Long> beginTimes = new SparseArray<>(COUNT);
    /*
     * 当前持续时间集合
     * */
    private SparseIntArray durations = new SparseIntArray(COUNT);
    /*
     * 锁
     * */
    private Object[] locks = new Object[COUNT];
    /*
     * 播放器上下文
     * */
    private PlayerContext session;
    /**
     * 播放器
     */
    private PlayerHandler player;
    /*
     * 智能放大是否开启
     * */
    private boolean zoomAiEnabled = false;
    /*
     * 智看
     * */
    private boolean autoRateEnabled = false;
    /**
     * 播放次数的统计
     */
    private int playCount;
    /**
     * 前贴广告数据就绪次数
     */
    private int adCount;
    /**
     * 本地播放
     */
    private boolean localFlag;
    /**
     * Mirrors the last value given to setIqHimero. beginEnhanceRecords reads it to restart
     * KEY_IQHIMERO after every resume, because the other enhancement keys are worked out again
     * from the session while this one has no session probe.
     */
    private boolean iqHimeroOn;
    /**
     * Fetched from the session on the first tick and cached. stopTimer only notifies this cached
     * listener, so it gets no pause or stop callback before the first tick has fetched it.
     */
    private IPlayRecordTimeListener playTimeListener;
    /**
     * A single instance is created in the constructor and reused for every post, so that
     * removeCallbacks in scheduleTimer and stopTimer can find and cancel the pending post.
     */
    private TickTask timerTask;
    /**
     * Filled in by needRecordPlayTime on first use. Once it is non-null it is never read from the
     * session again.
     */
    private QYPlayerStatisticsConfig statisticsConfig;

    // -----------------------------------------初始化相关方法------------------------------------------

    public PlayDurationRecord(PlayerContext session) {
        // The player handler is not fetched here; scheduleTimer fetches it on first use, so
        // construction works before the player exists.
        this.session = session;
        this.timerTask = new TickTask(this);

        // begin, end, getDuration and reset hold the locks array itself, because the sparse arrays
        // are shared across keys.
        for (int i = 0, size = locks.length; i < size; i++) {
            locks[i] = new Object();
        }
    }

    /**
     * Like every begin helper below, this only starts its key when the condition holds. It never
     * ends the key when the condition is false; ending is left to the end helpers called on pause,
     * stop and ad breaks.
     */
    private void beginEarphoneRecord(String source) {
        if (AudioTrackUtils.isEarphoneAudio(session.getCurrentAudioTrack())) {
            beginRecord(KEY_EARPHONE_DURATION, source);
        }
    }

    /**
     * A missing BitRateInfo or a null current rate starts nothing. The same guard is repeated in
     * each bit-rate helper below.
     */
    private void beginMaxRateRecord(String source) {
        BitRateInfo bitRateInfo = session.getBitRateInfo();
        if (bitRateInfo != null) {
            PlayerRate rate = bitRateInfo.getCurrentBitRate();
            if (rate != null && PlayerRateUtils.isZqyhHighBitrate(rate)) {
                beginRecord(KEY_RATE_DUR_ZQYH_MAX, source);
            }
        }
    }

    private void beginNormalRateRecord(String source) {
        BitRateInfo bitRateInfo = session.getBitRateInfo();
        if (bitRateInfo != null) {
            PlayerRate rate = bitRateInfo.getCurrentBitRate();
            if (rate != null && PlayerRateUtils.isZqyhDefaultLevel(rate)) {
                beginRecord(KEY_RATE_DUR_ZQYH_NORMAL, source);
            }
        }
    }

    /**
     * HDR time counts only for HDR10 or EDR video outside audio mode. onAudioModeChanged ends this
     * key on entering audio mode and calls this method again on leaving it.
     */
    private void beginHdrRecord(String source) {
        QYVideoInfo videoInfo = session.getVideoInfo();
        // 音频模式下不统计hdr
        boolean isAudioMode = session.isAudioMode();
        boolean hdr = videoInfo != null && (videoInfo.isHDR10() || videoInfo.isEDR()) && !isAudioMode;
        if (hdr) {
            beginRecord(KEY_HDR_DURATION, source);
        }
    }

    /**
     * Depends on the session's background-play flag at the moment of the call. setPlayBackground
     * toggles the same key directly.
     */
    private void beginBackgroundRecord(String source) {
        if (session.isPlayBackground()) {
            beginRecord(KEY_PLAY_BACKGROUND, source);
        }
    }

    /**
     * Starts KEY_LOCAL_ZQYH when PlayerRateUtils.isZqyhFromTypeTwo accepts the current rate.
     * setLocalZqyh toggles the same key directly.
     */
    private void beginLocalZqyhRecord(String source) {
        BitRateInfo bitRateInfo = session.getBitRateInfo();
        if (bitRateInfo != null) {
            PlayerRate rate = bitRateInfo.getCurrentBitRate();
            if (rate != null && PlayerRateUtils.isZqyhFromTypeTwo(rate)) {
                beginRecord(KEY_LOCAL_ZQYH, source);
            }
        }
    }

    /**
     * Starts only when the current track's type equals 4. beginDolbyAudioRecord applies the same
     * test with type 1, so a single track never matches both.
     */
    private void beginHiresAudioRecord(String source) {
        AudioTrack audioTrack = session.getCurrentAudioTrack();
        if (audioTrack != null && audioTrack.getType() == 4) {
            beginRecord(KEY_HIRES_AUDIO, source);
        }
    }

    /**
     * Starts KEY_4KSDR_DURATION when PlayerRateUtils.isPlainFourK accepts the current rate.
     * set4KSdrRate toggles the same key directly.
     */
    private void begin4KSdrRecord(String source) {
        BitRateInfo bitRateInfo = session.getBitRateInfo();
        if (bitRateInfo != null) {
            PlayerRate rate = bitRateInfo.getCurrentBitRate();
            if (rate != null && PlayerRateUtils.isPlainFourK(rate)) {
                beginRecord(KEY_4KSDR_DURATION, source);
            }
        }
    }

    /**
     * Starts KEY_HDR_RATE_DURATION when PlayerRateUtils.isHdrRate accepts the current rate.
     * setHdrRate toggles the same key directly.
     */
    private void beginHdrRateRecord(String source) {
        BitRateInfo bitRateInfo = session.getBitRateInfo();
        if (bitRateInfo != null) {
            PlayerRate rate = bitRateInfo.getCurrentBitRate();
            if (rate != null && PlayerRateUtils.isHdrRate(rate)) {
                beginRecord(KEY_HDR_RATE_DURATION, source);
            }
        }
    }

    /**
     * Starts KEY_HDR_MAX_DURATION when PlayerRateUtils.isHdrMax accepts the current rate.
     * setHdrMax toggles the same key directly.
     */
    private void beginHdrMaxRecord(String source) {
        BitRateInfo bitRateInfo = session.getBitRateInfo();
        if (bitRateInfo != null) {
            PlayerRate rate = bitRateInfo.getCurrentBitRate();
            if (rate != null && PlayerRateUtils.isHdrMax(rate)) {
                beginRecord(KEY_HDR_MAX_DURATION, source);
            }
        }
    }

    /**
     * The render effect comes from the session's current video mode each time, so VR time restarts
     * after a resume only if the mode is still one of the two accepted values.
     */
    private void beginVrRecord(String source) {
        int modeType = this.session.getVideoMode().getRenderEffect();
        // Only render effects 2 and 4 are counted as VR.
        if (modeType != 2 && modeType != 4) {
            return;
        }
        beginRecord(KEY_VR_DURATION, source);
    }

    /**
     * Reads the session's current video info. A null info starts nothing.
     */
    private void beginDolbyVisionRecord(String source) {
        // dolby vision
        QYVideoInfo videoInfo = session.getVideoInfo();
        if (videoInfo != null && videoInfo.isDolbyVision()) {
            beginRecord(KEY_DOLBY_VISION_DURATION, source);
        }
    }

    /**
     * Starts only when the current track's type equals 1. setDolbyAudio toggles the same key
     * directly.
     */
    private void beginDolbyAudioRecord(String source) {
        AudioTrack audioTrack = session.getCurrentAudioTrack();
        if (audioTrack != null && audioTrack.getType() == 1) {
            beginRecord(KEY_DOLBY_AUDIO_DURATION, source);
        }
    }

    /**
     * 开始缓冲
     */
    public void setBuffering(boolean isBuffering) {
        // Repeated true calls keep the first start time, because beginRecord ignores a key that is
        // already running. A false call while nothing is running is a no-op.
        if (isBuffering) {
            beginRecord(KEY_BUFFER_DURATION, "onBuffer");
        } else {
            endRecord(KEY_BUFFER_DURATION, "offBuffer");
        }
    }

    /**
     * 设置音频模式
     */
    public void onAudioModeChanged(int audioMode) {
        // A value of 1 moves HDR time into audio-mode time, and any other value does the reverse.
        // beginHdrRecord checks session.isAudioMode() again, so HDR restarts only if the session
        // already reports non-audio mode when this is called.
        if (audioMode == 1) {
            endHdrRecord("audioModeChange");
            beginRecord(KEY_AUDIO_MODE, "audioModeChange");
        } else {
            beginHdrRecord("audioModeChange");
            endRecord(KEY_AUDIO_MODE, "audioModeChange");
        }
    }

    /**
     * Starts KEY_ZQYH_HIGH_FPS when PlayerRateUtils.isHighFpsZqyh accepts the current rate.
     * setZqyhHighFps toggles the same key directly.
     */
    private void beginHighFpsRecord(String source) {
        BitRateInfo bitRateInfo = session.getBitRateInfo();
        if (bitRateInfo != null) {
            PlayerRate rate = bitRateInfo.getCurrentBitRate();
            if (rate != null && PlayerRateUtils.isHighFpsZqyh(rate)) {
                beginRecord(KEY_ZQYH_HIGH_FPS, source);
            }
        }
    }

    /**
     * Starts only while the session reports audio mode. endAudioModeRecord applies the same test
     * before ending the key.
     */
    private void beginAudioModeRecord(String source) {
        if (session.isAudioMode()) {
            beginRecord(KEY_AUDIO_MODE, source);
        }
    }

    /**
     * The enhancement keys that follow the movie: pure and HDR zqyh from the current rate, enhanced
     * audio from the current track, IQHimero while its mode is on.
     */
    private void beginEnhanceRecords(String source) {
        // A null BitRateInfo gives a null rate, which skips both ZQYH branches but still lets the
        // audio and IQHimero checks run.
        BitRateInfo bitRateInfo = session.getBitRateInfo();
        PlayerRate rate = bitRateInfo != null ? bitRateInfo.getCurrentBitRate() : null;
        // The HDR test comes first, so a rate that passes both isZqyhHdr and isPureZqyh counts
        // only under KEY_ZQYH_HDR. This keeps the two keys exclusive, as getYqyhTime adds them
        // together.
        if (rate != null && PlayerRateUtils.isZqyhHdr(rate)) {
            beginRecord(KEY_ZQYH_HDR, source);
        } else if (rate != null && PlayerRateUtils.isPureZqyh(rate)) {
            beginRecord(KEY_PURE_ZQYH, source);
        }
        AudioTrack track = session.getCurrentAudioTrack();
        // Either an enhanced track or a high-quality track counts toward the one
        // KEY_ENHANCED_AUDIO total.
        if (AudioTrackUtils.isEnhancedTrack(track) || AudioTrackUtils.isHighQualityTrack(track)) {
            beginRecord(KEY_ENHANCED_AUDIO, source);
        }
        if (iqHimeroOn) {
            beginRecord(KEY_IQHIMERO, source);
        }
    }

    /**
     * All four keys are ended without checking the current state; endRecord on a key that is not
     * running returns at once.
     */
    private void endEnhanceRecords(String source) {
        endRecord(KEY_PURE_ZQYH, source);
        endRecord(KEY_ZQYH_HDR, source);
        endRecord(KEY_ENHANCED_AUDIO, source);
        endRecord(KEY_IQHIMERO, source);
    }

    // ----------------------------------------外部主动调用方法------------------------------------------

    public void onMovieStart() {
        // Starts the movie key and every feature key whose condition holds right now. Keys that
        // are already running keep their first start time, so a repeated start does not shorten or
        // double any segment.
        beginRecord(KEY_VIDEO_DURATION, "movieStart");

        updateRateRecords("movieStart");
        beginVrRecord("movieStart");
        beginDolbyAudioRecord("movieStart");
        beginDolbyVisionRecord("movieStart");
        beginEarphoneRecord("movieStart");
        beginBackgroundRecord("movieStart");
        beginHdrRecord("movieStart");

        beginHdrMaxRecord("movieStart");
        beginHdrRateRecord("movieStart");
        beginNormalRateRecord("movieStart");
        beginMaxRateRecord("movieStart");
        beginLocalZqyhRecord("movieStart");
        beginHighFpsRecord("movieStart");

        begin4KSdrRecord("movieStart");
        beginHiresAudioRecord("movieStart");
        beginEnhanceRecords("movieStart");
        // scheduleTimer removes any pending tick before posting, so repeated start or resume calls
        // never stack more than one tick chain.
        if (needRecordPlayTime()) {
            // 使用新计时方式
            scheduleTimer(STATICS_PLAY_DURATION);
        }

        // 后台仍在播放
        beginBackstageRecord("movieStart");

        // 音频模式
        beginAudioModeRecord("movieStart");
    }

    /**
     * Surface creation and destruction pair up with the backstage key. A visible surface ends
     * backstage time, and losing the surface starts it only if beginBackstageRecord's config check
     * passes.
     */
    public void onSurfaceCreate() {
        endBackstageRecord("surfaceCreate");
    }

    public void onSurfaceDestroy() {
        beginBackstageRecord("surfaceDestroy");
    }

    /**
     * HDR码率开关
     */
    public void setHdrRate(boolean open) {
        // The public setters from here on start or end exactly one key without checking the
        // session. They share beginRecord's rule that a repeated open keeps the first start time.
        if (open) {
            beginRecord(KEY_HDR_RATE_DURATION, "openHdrRate");
        } else {
            endRecord(KEY_HDR_RATE_DURATION, "closeHdrRate");
        }
    }

    public void setHiresAudio(boolean open) {
        if (open) {
            beginRecord(KEY_HIRES_AUDIO, "openHiresAudio");
        } else {
            endRecord(KEY_HIRES_AUDIO, "closeHiresAudio");
        }
    }

    public void setEarphoneAudio(boolean open) {
        if (open) {
            beginRecord(KEY_EARPHONE_DURATION, "openEarPhoneAudio");
        } else  {
            endRecord(KEY_EARPHONE_DURATION, "closeEarPhoneAudio");
        }
    }

    /**
     * 播放经典倍率开关
     */
    public void setLocalZqyh(boolean open) {
        if (open) {
            beginRecord(KEY_LOCAL_ZQYH, "openLocalZqyh");
        } else {
            endRecord(KEY_LOCAL_ZQYH, "closeLocalZqyh");
        }
    }

    /**
     * 播放后台播放开关
     */
    public void setPlayBackground(boolean open) {
        if (open) {
            beginRecord(KEY_PLAY_BACKGROUND,"openPlayBackground");
        } else {
            endRecord(KEY_PLAY_BACKGROUND, "closePlayBackground");
        }
    }

    /**
     * VR开关
     */
    public void setVr(boolean open) {
        if (open) {
            beginRecord(KEY_VR_DURATION,"openVR");
        } else {
            endRecord(KEY_VR_DURATION, "closeVR");
        }
    }

    /**
     * ZQYH高帧率开关
     */
    public void setZqyhHighFps(boolean open) {
        if (open) {
            beginRecord(KEY_ZQYH_HIGH_FPS, "openZqyhHighFps");
        } else {
            endRecord(KEY_ZQYH_HIGH_FPS, "closeZqyhHighFps");
        }
    }

    /**
     * ZQYH最高清晰度开关
     */
    public void setZqyhMax(boolean open) {
        if (open) {
            beginRecord(KEY_RATE_DUR_ZQYH_MAX, "openZqyhMax");
        } else {
            endRecord(KEY_RATE_DUR_ZQYH_MAX, "closeZqyhMax");
        }
    }

    /**
     * ZQYH普通清晰度开关
     */
    public void setZqyhNormal(boolean open) {
        if (open) {
            beginRecord(KEY_RATE_DUR_ZQYH_NORMAL, "openZqyhNormal");
        } else {
            endRecord(KEY_RATE_DUR_ZQYH_NORMAL, "closeZqyhNormal");
        }
    }

    /**
     * 纯 ZQYH 开关（与 ZQYH HDR 互斥）
     */
    public void setPureZqyh(boolean open) {
        if (open) {
            beginRecord(KEY_PURE_ZQYH, "openPureZqyh");
        } else {
            endRecord(KEY_PURE_ZQYH, "closePureZqyh");
        }
    }

    /**
     * ZQYH HDR 开关
     */
    public void setZqyhHdr(boolean open) {
        if (open) {
            beginRecord(KEY_ZQYH_HDR, "openZqyhHdr");
        } else {
            endRecord(KEY_ZQYH_HDR, "closeZqyhHdr");
        }
    }

    /**
     * 增强音效开关
     */
    public void setEnhancedAudio(boolean open) {
        if (open) {
            beginRecord(KEY_ENHANCED_AUDIO, "openEnhancedAudio");
        } else {
            endRecord(KEY_ENHANCED_AUDIO, "closeEnhancedAudio");
        }
    }

    /**
     * IQHimero 模式开关
     */
    public void setIqHimero(boolean open) {
        // The flag is stored before the key is toggled, so later resumes through
        // beginEnhanceRecords follow the new setting.
        iqHimeroOn = open;
        if (open) {
            beginRecord(KEY_IQHIMERO, "openIqHimero");
        } else {
            endRecord(KEY_IQHIMERO, "closeIqHimero");
        }
    }

    public void setLocalFlag(boolean isLocal) {
        localFlag = isLocal;
    }

    /**
     * 前贴广告数据就绪，广告数加一
     */
    public void onPrerollReady() {
        // Counts only; no duration key is touched. reset sets it back to zero.
        adCount++;
    }

    /**
     * 播放次数加一
     */
    public void increasePlayCount() {
        playCount++;
    }

    /**
     * 重置内部参数
     */
    public void reset() {
        // Running segments are dropped without being added to their totals, and the timer is not
        // cancelled. The lock is kept, since it is never replaced.
        synchronized (locks) {
            // Clearing beginTimes leaves every key idle, so later end calls do nothing until a
            // fresh begin.
            beginTimes.clear();
            durations.clear();
        }
        playCount = 0;
        adCount = 0;

        if (PlayerLog.isDebug()) {
            PlayerLog.logInfo("PLAY_SDK",
                    String.format("%s reset duration record; mBeginRecords=%d, durations=%d",
                            "{PlayDurationRecord}",
                            beginTimes.size(),
                            durations.size()));
        }
    }

    public void set4KSdrRate(boolean open) {
        if (open) {
            beginRecord(KEY_4KSDR_DURATION, "open4KSdrRate");
        } else {
            endRecord(KEY_4KSDR_DURATION, "close4KSdrRate");
        }
    }

    /**
     * When the timer has never been scheduled, player is still null and there is nothing to
     * remove. The listener callback runs whenever a listener is cached, even if no tick was
     * pending.
     */
    public void stopTimer() {
        if (null != player) {
            player.removeCallbacks(timerTask);
        }

        // callback
        if (this.playTimeListener != null) {
            this.playTimeListener.updatePlayTimeOnPauseOrStop();
        }
    }

    // ---------------------------------其他获取方法------------------------------------

    /**
     * 获取统计的 播放持续时间 包含广告
     *
     * @return 持续时间
     */
    public int getTotalPlayDuration() {
        // Each part includes the live time of a running segment. For example, movie 30,000,
        // pre-roll 15,000, mid-roll 0 and post-roll 5,000 give 50,000 ms.
        int movieDuration = getDuration(KEY_VIDEO_DURATION);
        int preAdDuration = getDuration(KEY_PRE_ROLL_AD);
        int midAdDuration = getDuration(KEY_MID_ROLL_AD);
        int postAdDuration = getDuration(KEY_POST_ROLL_AD);

        int totalTime = movieDuration + preAdDuration + midAdDuration + postAdDuration;

        if (PlayerLog.isDebug()) {
            PlayerLog.logVerboseFormatted("PLAY_SDK", "{PlayDurationRecord}",
                    String.format("play duration with ad, duration=%dms{preAd=%d,midAd=%d,postAd=%d,video=%d}",
                            totalTime, preAdDuration,
                            midAdDuration,
                            postAdDuration,
                            movieDuration));
        }

        return totalTime;
    }

    /**
     * 获取广告播放时间
     *
     * @return 持续时间
     */
    public int getAdDuration() {
        // The same three ad keys as in getTotalPlayDuration, without the movie key.
        return getDuration(KEY_PRE_ROLL_AD) + getDuration(KEY_MID_ROLL_AD) + getDuration(KEY_POST_ROLL_AD);
    }

    /**
     * get movie (does not include ad) play duration
     * @return duration for movie play
     */
    public int getMovieDuration() {
        return getDuration(KEY_VIDEO_DURATION);
    }

    /**
     * 获取播放次数
     */
    public int getPlayCount() {
        return playCount;
    }

    public int getVrDuration() {
        return getDuration(KEY_VR_DURATION);
    }

    public int getDolbyAudioDuration() {
        return getDuration(KEY_DOLBY_AUDIO_DURATION);
    }

    public int getDolbyVisionDuration() {
        return getDuration(KEY_DOLBY_VISION_DURATION);
    }

    public int getEarphoneDuration() {
        return getDuration(KEY_EARPHONE_DURATION);
    }

    public int getBackgroundDuration() {
        return getDuration(KEY_PLAY_BACKGROUND);
    }

    public int getHdrDuration() {
        return getDuration(KEY_HDR_DURATION);
    }

    public int getAudioModeDuration() {
        return getDuration(KEY_AUDIO_MODE);
    }

    public int getHdrMaxDuration() {
        return getDuration(KEY_HDR_MAX_DURATION);
    }

    public int getHdrRateDuration() {
        return getDuration(KEY_HDR_RATE_DURATION);
    }

    public int getLocalZqyhDuration() {
        return getDuration(KEY_LOCAL_ZQYH);
    }

    public int getHighFpsDuration() {
        return getDuration(KEY_ZQYH_HIGH_FPS);
    }

    public int get4KSdrDuration() {
        return getDuration(KEY_4KSDR_DURATION);
    }

    @SuppressWarnings("unused")
    public void setHdr(boolean open) {
        if (open) {
            beginRecord(KEY_HDR_DURATION, "opeHdr");
        } else {
            endRecord(KEY_HDR_DURATION, "closeHdr");
        }
    }

    @SuppressWarnings("unused")
    public int getHiresAudioDuration() {
        return getDuration(KEY_HIRES_AUDIO);
    }

    /**
     * 获取后台播放持续时间
     */
    public int getBackstageDuration() {
        return getDuration(KEY_BACKSTAGE_DURATION);
    }

    @SuppressWarnings("unused")
    public long getBufferDurationAndReset() {
        // The returned value includes any live part, but only the stored total is zeroed. A
        // running buffering segment keeps its start time, so when it ends, its whole length from
        // that start goes into the new total.
        long result = getDuration(KEY_BUFFER_DURATION);
        // reset
        durations.put(KEY_BUFFER_DURATION, 0);
        return result;
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * ZQYH 总时长：纯 ZQYH 与 ZQYH HDR 之和
     */
    public int getYqyhTime() {
        // Adds the pure and HDR keys. beginEnhanceRecords never starts both from one rate, but the
        // setters can.
        return getYqyhBasicTime() + getYqyhBasicManualTime();
    }

    public int getYqyhBasicTime() {
        return getDuration(KEY_PURE_ZQYH);
    }

    public int getYqyhBasicManualTime() {
        return getDuration(KEY_ZQYH_HDR);
    }

    public int getIqHimeroTime() {
        return getDuration(KEY_IQHIMERO);
    }

    public int getZqyhNormalDuration() {
        return getDuration(KEY_RATE_DUR_ZQYH_NORMAL);
    }

    public int getZqyhMaxDuration() {
        return getDuration(KEY_RATE_DUR_ZQYH_MAX);
    }

    /**
     * 对播放事件的处理
     *
     * @param adBreakInfo 广告类型
     */
    public void onAdChanged(AdBreakInfo adBreakInfo) {
        // A null break and any ad type other than 0, 2 or 4 are ignored. The ad type codes here
        // differ from the video type codes that onPause, onStop and onPlaying read from the player
        // state.
        if (null == adBreakInfo) {
            return;
        }

        int adType = adBreakInfo.getAdType();
        if (adType == 0) {
            // 是前贴
            onPreRollAdChanged(adBreakInfo);
        } else if (adType == 2) {
            // 中插
            onMidRollAdChanged(adBreakInfo);
        } else if (adType == 4) {
            // 后贴
            onPostRollAdChanged(adBreakInfo);
        }
    }

    /**
     * 暂停播放
     */
    public void onPause(@NonNull Pause state) {
        // Video type 1, 3, 2 or 4 selects which keys to end, and an unknown type ends only the
        // backstage key below. Only the type 3 branch ends the movie and feature keys and stops
        // the minute timer.
        int adType = state.getVideoType();
        if (adType == 1) {
            // 暂停前贴
            endRecord(KEY_PRE_ROLL_AD, "preRollAdPause");
        } else if (adType == 3) {
            // 暂停正片
            endRecord(KEY_VIDEO_DURATION,"moviePause");

            // 暂停各种倍率
            endAllRateRecords("moviePause");

            // 暂停vr
            endVrRecord("moviePause");

            // 暂停杜比音频
            endDolbyAudioRecord("moviePause");

            // 暂停杜比视频
            endDolbyVisionRecord("moviePause");

            // 暂停插入式耳机
            endEarphoneRecord("moviePause");

            endBackgroundRecord("moviePause");
            endHdrRecord("moviePause");
            endHdrMaxRecord("moviePause");
            endHdrRateRecord("moviePause");
            endNormalRateRecord("moviePause");
            endMaxRateRecord("moviePause");
            endLocalZqyhRecord("moviePause");
            endHighFpsRecord("moviePause");
            end4KSdrRecord("moviePause");
            endHiresAudioRecord("moviePause");
            endEnhanceRecords("moviePause");

            // stop update
            if (needRecordPlayTime()) {
                // Cancels the pending tick, so the partial minute since the last tick is not
                // reported by the tick chain.
                stopTimer();
            }

            // 音频模式区分
            endAudioModeRecord("moviePause");
        } else if (adType == 2) {
            // 暂停中插
            endRecord(KEY_MID_ROLL_AD, "midRollAdPause");
        } else if (adType == 4) {
            // 后贴
            endRecord(KEY_POST_ROLL_AD, "postRollAdPause");
        }
        // common
        endBackstageRecord("onPause");
    }

    /**
     * 停止播放
     */
    public void onStop(@NonNull Stopped state) {
        // Mirrors onPause key for key; only the source labels in the debug logs differ.
        int adType = state.getVideoType();
        if (adType == 1) {
            // 停止前贴
            endRecord(KEY_PRE_ROLL_AD, "preRollAdStop");
        } else if (adType == 3) {
            endRecord(KEY_VIDEO_DURATION,"movieStop");
            endAllRateRecords("movieStop");
            endVrRecord("movieStop");
            endDolbyAudioRecord("movieStop");
            endDolbyVisionRecord("movieStop");
            endEarphoneRecord("movieStop");
            endBackgroundRecord("movieStop");
            endHdrRecord("movieStop");
            endHdrMaxRecord("movieStop");
            endHdrRateRecord("movieStop");
            endNormalRateRecord("movieStop");
            endMaxRateRecord("movieStop");
            endLocalZqyhRecord("movieStop");
            endHighFpsRecord("movieStop");
            end4KSdrRecord("movieStop");
            endHiresAudioRecord("movieStop");
            endEnhanceRecords("movieStop");

            // stop update
            if (needRecordPlayTime()) {
                stopTimer();
            }

            // 停止
            endAudioModeRecord("movieStop");
        } else if (adType == 2) {
            // 停止中插
            endRecord(KEY_MID_ROLL_AD, "midRollAdStop");
        } else if (adType == 4) {
            // 后贴
            endRecord(KEY_POST_ROLL_AD, "postRollAdStop");
        }
        // common
        endBackstageRecord("onStop");
    }

    /**
     * 恢复播放
     */
    public void onPlaying(@NonNull Playing state) {
        // Mirrors onPause with begins instead of ends. Each feature key is decided again from the
        // current session state, so a feature switched off while paused does not restart.
        int adType = state.getVideoType();
        if (adType == 1) {
            // 播放前贴
            beginRecord(KEY_PRE_ROLL_AD, "preRollAdPlaying");
        } else if (adType == 3) {
            beginRecord(KEY_VIDEO_DURATION, "moviePlaying");

            updateRateRecords("moviePlaying");
            beginVrRecord("moviePlaying");
            beginDolbyAudioRecord("moviePlaying");
            beginDolbyVisionRecord("moviePlaying");
            beginEarphoneRecord("moviePlaying");
            beginBackgroundRecord("moviePlaying");
            beginHdrRecord("moviePlaying");
            beginHdrMaxRecord("moviePlaying");
            beginHdrRateRecord("moviePlaying");
            beginNormalRateRecord("moviePlaying");
            beginMaxRateRecord("moviePlaying");
            beginLocalZqyhRecord("moviePlaying");
            beginHighFpsRecord("moviePlaying");
            begin4KSdrRecord("moviePlaying");
            beginHiresAudioRecord("moviePlaying");
            beginEnhanceRecords("moviePlaying");
            if (needRecordPlayTime()) {
                // 使用新计时方式
                scheduleTimer(STATICS_PLAY_DURATION);
            }
        } else if (adType == 2) {
            // 播放中插
            beginRecord(KEY_MID_ROLL_AD, "midRollAdPlaying");
        } else if (adType == 4) {
            // 播放后贴
            beginRecord(KEY_POST_ROLL_AD, "postRollAdPlaying");
        }
        // common
        beginBackstageRecord("onPlaying");
    }

    /*
     * 码率切换时 重新统计各码率时长
     * */
    public void onRateChanged(PlayerRate rate) {
        // Ends every rate bucket, then starts the bucket for the rate the session reports now. The
        // session must therefore already report the new rate at this point, or the old bucket
        // starts again. The parameter itself is not read.
        endAllRateRecords("rateChanged");
        updateRateRecords("rateChanged");
    }

    /*
     * 根据播放器命令更新智能放大和智看的状态，先结束各码率统计，再由updateRateRecords重新开始统计
     * */
    public void onPlayerCommand(int key, String message) {
        // Command 2022 carries JSON with an "enabled" field. A value of 1 or 0 flips the zoom flag
        // and rebuilds the rate buckets, while other values and a missing field change nothing.
        if (key == 2022) {//智能放大
            try {
                JSONObject json = new JSONObject(message);
                if (json.has("enabled")) {
                    int value = json.optInt("enabled");
                    if (value == 1) {
                        zoomAiEnabled = true;
                        endAllRateRecords("zoomAiStart");
                        updateRateRecords("zoomAiStart");
                    } else if (value == 0) {
                        zoomAiEnabled = false;
                        endAllRateRecords("zoomAiEnd");
                        updateRateRecords("zoomAiEnd");
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is logged and leaves both flags and all rate keys as they were.
                e.printStackTrace();
            }
        } else if (key == 18) {//智看
            // Command 18 reads "set_abs_open". Turning it on also clears zoomAiEnabled, so the two
            // modes are never both counted. Turning it off does not restore zoom, so plain rate
            // buckets follow until another 2022 command arrives.
            try {
                JSONObject json = new JSONObject(message);
                if (json.has("set_abs_open")) {
                    int value = json.optInt("set_abs_open");
                    if (value == 1) {
                        autoRateEnabled = true;
                        zoomAiEnabled = false;
                        endAllRateRecords("autoRateStart");
                        updateRateRecords("autoRateStart");
                    } else if (value == 0) {
                        autoRateEnabled = false;
                        endAllRateRecords("autoRateEnd");
                        updateRateRecords("autoRateEnd");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // --------------------------------------- 定时器相关内容 --------------------------------------

    private boolean needRecordPlayTime() {
        // With no session the timer is never scheduled. With a session but no config the answer
        // defaults to true, and the config is looked up again on each call until one is found.
        if (this.session == null) {
            return false;
        }

        if (this.statisticsConfig == null) {
            this.statisticsConfig = this.session.getStatisticsConfig();
        }

        if (this.statisticsConfig == null) {
            // default
            return true;
        }

        return this.statisticsConfig.isNeedRecordPlayTime();
    }

    /**
     * Called only from TickTask. The listener is fetched lazily, and without one the tick is
     * silently skipped while the chain still reposts.
     */
    private void updatePlayTime() {
        if (this.session == null) {
            return;
        }

        if (this.playTimeListener == null) {
            this.playTimeListener = this.session.getPlayRecordTimeListener();
        }

        if (this.playTimeListener == null) {
            return;
        }

        // Every tick reports exactly one minute, whatever time has actually passed since the last
        // tick.
        this.playTimeListener.updatePlayTimePerMinute(1);

        if (PlayerLog.isDebug()) {
            PlayerLog.logDebugFormatted("PLAY_SDK", "{PlayDurationRecord}",
                    "; play record time : ", 60, " seconds");
        }
    }

    // --------------------------------------- 以下为内部方法 --------------------------------------

    private void onPreRollAdChanged(AdBreakInfo adBreakInfo) {
        // Status 1 starts and status 0 ends the pre-roll key; other statuses are ignored.
        int adStatus = adBreakInfo.getAdStatus();
        if (adStatus == 1) {
            // 前贴开始
            beginRecord(KEY_PRE_ROLL_AD, "preRollAdBegin");
        } else if (adStatus == 0) {
            // 前贴结束
            endRecord(KEY_PRE_ROLL_AD, "preRollAdEnd");
        }
    }

    /**
     * A mid-roll start ends the movie key and the feature keys before starting the ad key, so ad
     * time never counts toward movie features. Status 0 reverses this and decides each feature
     * again from the session.
     */
    private void onMidRollAdChanged(AdBreakInfo adBreakInfo) {
        int adStatus = adBreakInfo.getAdStatus();
        if (adStatus == 1) {
            // 中插开始

            // 结束正片
            endRecord(KEY_VIDEO_DURATION, "midRollAdBegin");

            // 结束各种倍率
            endAllRateRecords("midRollAdBegin");

            // 结束vr
            endVrRecord("midRollAdBegin");

            // 结束杜比音频
            endDolbyAudioRecord("midRollAdBegin");

            // 结束杜比视频
            endDolbyVisionRecord("midRollAdBegin");

            // 结束HDR
            endHdrRecord("midRollAdBegin");

            // 结束HDR MAX
            endHdrMaxRecord("midRollAdBegin");

            // 结束HDR RATE
            endHdrRateRecord("midRollAdBegin");

            // 结束普清
            endNormalRateRecord("midRollAdBegin");

            // 结束最高清晰度
            endMaxRateRecord("midRollAdBegin");

            // 结束经典倍率
            endLocalZqyhRecord("midRollAdBegin");

            // 结束高帧率
            endHighFpsRecord("midRollAdBegin");

            // 结束4KSdr
            end4KSdrRecord("midRollAdBegin");

            // 结束hires
            endHiresAudioRecord("midRollAdBegin");
            endEnhanceRecords("midRollAdBegin");

            // 开始中插
            beginRecord(KEY_MID_ROLL_AD, "midRollAdBegin");
        } else if (adStatus == 0) {
            // 中插结束
            endRecord(KEY_MID_ROLL_AD, "midRollAdEnd");

            // 正片开始
            beginRecord(KEY_VIDEO_DURATION, "midRollAdEnd");
            // The rate buckets were all ended when the mid-roll began, so calling
            // updateRateRecords here starts exactly one fresh bucket.
            updateRateRecords("midRollAdEnd");
            beginVrRecord("midRollAdEnd");
            beginDolbyAudioRecord("midRollAdEnd");
            beginDolbyVisionRecord("midRollAdEnd");

            beginHdrRecord("midRollAdEnd");
            beginHdrMaxRecord("midRollAdEnd");
            beginHdrRateRecord("midRollAdEnd");
            beginNormalRateRecord("midRollAdEnd");
            beginMaxRateRecord("midRollAdEnd");
            beginLocalZqyhRecord("midRollAdEnd");

            beginHighFpsRecord("midRollAdEnd");
            begin4KSdrRecord("midRollAdEnd");
            beginHiresAudioRecord("midRollAdEnd");
            beginEnhanceRecords("midRollAdEnd");
        }
    }

    /**
     * A post-roll start ends the movie and feature keys, including background play, and then
     * starts the post-roll key. Nothing restarts the movie keys afterwards; status 0 only ends the
     * ad key.
     */
    private void onPostRollAdChanged(AdBreakInfo adBreakInfo) {
        int adStatus = adBreakInfo.getAdStatus();
        if (adStatus == 1) {
            // 结束正片
            endRecord(KEY_VIDEO_DURATION, "postRollAdBegin");

            // 结束各种倍率
            endAllRateRecords("postRollAdBegin");

            // 结束vr
            endVrRecord("postRollAdBegin");

            // 结束音效
            endDolbyAudioRecord("postRollAdBegin");

            // 结束视界
            endDolbyVisionRecord("postRollAdBegin");

            // 结束hdr
            endHdrRecord("postRollAdBegin");
            endHdrMaxRecord("postRollAdBegin");
            endHdrRateRecord("postRollAdBegin");

            // 结束普清
            endNormalRateRecord("postRollAdBegin");
            // 结束最高清晰度
            endMaxRateRecord("postRollAdBegin");
            // 结束经典
            endLocalZqyhRecord("postRollAdBegin");

            // 结束高帧率
            endHighFpsRecord("postRollAdBegin");

            // 结束4KSdr
            end4KSdrRecord("postRollAdBegin");

            // 结束hires
            endHiresAudioRecord("postRollAdBegin");
            endEnhanceRecords("postRollAdBegin");

            // 结束后台播放
            endBackgroundRecord("postRollAdBegin");

            // begin post-roll
            beginRecord(KEY_POST_ROLL_AD, "postRollAdBegin");
        } else if (adStatus == 0) {
            // 后贴结束
            endRecord(KEY_POST_ROLL_AD, "postRollAdBegin");
        }
    }

    /**
     * At most one bucket is started per call. Auto-rate needs both the flag and session support,
     * then zoom, then the rate and frame rate. For example, rate 512 at 90 fps goes to
     * KEY_RATE_1080P_90FPS_DURATION, rate 512 at 30 fps goes to KEY_RATE_1080P_DURATION, and a
     * rate outside 2048, 512, 16 and 8 starts nothing.
     */
    private void updateRateRecords(String source) {
        BitRateInfo bitRateInfo = session.getBitRateInfo();
        boolean autoRateSupported = session.isAutoRateSupported();
        // 如果没有码率 也会直接返回
        if (bitRateInfo != null) {
            PlayerRate currentRate = bitRateInfo.getCurrentBitRate();
            if (currentRate != null) {
                int rate = currentRate.getRate();
                int frameRate = currentRate.getFrameRate();

                if(autoRateEnabled && autoRateSupported) {
                    // 智看
                    beginRecord(KEY_CLARITY_PASS_DURATION, source);
                } else if (zoomAiEnabled) {
                    // 智能放大
                    beginRecord(KEY_ZOOM_AI_DURATION, source);
                } else if (rate == 2048) {
                    beginRecord(KEY_RATE_4K_DURATION, source);
                } else if (rate == 512 && frameRate == 120) {
                    beginRecord(KEY_RATE_1080P_120FPS_DURATION, source);
                } else if (rate == 512 && frameRate == 90) {
                    beginRecord(KEY_RATE_1080P_90FPS_DURATION, source);
                } else if (rate == 512 && frameRate == 60) {
                    beginRecord(KEY_RATE_1080P_60FPS_DURATION, source);
                } else if (rate == 512) {
                    beginRecord(KEY_RATE_1080P_DURATION, source);
                } else if (rate == 16) {
                    beginRecord(KEY_RATE_16_DURATION, source);
                } else if (rate == 8) {
                    beginRecord(KEY_RATE_8_DURATION, source);
                }
            }
        }
    }

    /**
     * Ends all nine rate buckets, whichever one updateRateRecords picked. Keys that are not
     * running are no-ops, so callers need not know which bucket is active.
     */
    private void endAllRateRecords(String source) {
        endRecord(KEY_ZOOM_AI_DURATION, source);
        endRecord(KEY_CLARITY_PASS_DURATION, source);
        endRecord(KEY_RATE_4K_DURATION, source);
        // 高帧率统计
        endRecord(KEY_RATE_1080P_120FPS_DURATION, source);
        endRecord(KEY_RATE_1080P_90FPS_DURATION, source);
        endRecord(KEY_RATE_1080P_60FPS_DURATION, source);
        endRecord(KEY_RATE_1080P_DURATION, source);
        endRecord(KEY_RATE_16_DURATION, source);
        endRecord(KEY_RATE_8_DURATION, source);
    }

    private void endHiresAudioRecord(String source) {
        endRecord(KEY_HIRES_AUDIO, source);
    }

    /**
     * Ends the key only while the session still reports audio mode. If onAudioModeChanged has
     * already left audio mode, that call ended the key itself.
     */
    private void endAudioModeRecord(String source) {
        if (session.isAudioMode()) {
            endRecord(KEY_AUDIO_MODE, source);
        }
    }

    private void endHdrRecord(String source) {
        endRecord(KEY_HDR_DURATION, source);
    }

    /*
     * 倍率时长统计开始字段
     * */
    private void beginRecord(int which, String source) {
        // A begin on a key that is already running is ignored and keeps the first start time. This
        // is why the many begin calls from onMovieStart, onPlaying and the ad handlers never cut a
        // running segment short or count it twice.
        synchronized (locks) {
            // A missing entry means the key is idle. Only then is the wall-clock start stored, so
            // a second begin is ignored.
            Long beginTime = beginTimes.get(which);
            if (null == beginTime) {
                // 没有开始统计
                beginTimes.put(which, System.currentTimeMillis());

                if (PlayerLog.isDebug()) {
                    PlayerLog.logVerboseFormatted("PLAY_SDK", "{PlayDurationRecord}",
                            String.format("record begin; key=%s, source=%s",
                                    getRecordKeyName(which), source));
                }
            }
        }
    }

    /*
     * 倍率时长统计结束字段
     * */
    private void endRecord(int which, String source) {
        // Closes the running segment and folds it into the stored total. Calling this on an idle
        // key returns without changing anything.
        synchronized (locks) {
            Long beginTime = beginTimes.get(which);

            if (null == beginTime) {
                // 没有开始统计
                return;
            }

            // 当前时长
            int currentTime = (int)(System.currentTimeMillis() - beginTime);
            // 先移除开始时间
            beginTimes.delete(which);

            // 计算得到总时间
            int totalTime = durations.get(which) + currentTime;

            if (PlayerLog.isDebug()) {
                PlayerLog.logVerboseFormatted("PLAY_SDK", "{PlayDurationRecord}",
                        String.format("record end; key=%s, current=%dms, total=%dms, source=%s",
                                getRecordKeyName(which), currentTime, totalTime, source));
            }

            // 将数据保存
            try {
                durations.put(which, totalTime);
            } catch (ArrayIndexOutOfBoundsException e) {
                ExceptionUtils.printStackTrace(e);
            }

        }
    }

    /**
     * Toggles the same key that beginDolbyAudioRecord starts from the track type; both go through
     * beginRecord, so they never double-count.
     */
    public void setDolbyAudio(boolean open) {
        if (open) {
            beginRecord(KEY_DOLBY_AUDIO_DURATION, "openDolbyAudio");
        } else {
            endRecord(KEY_DOLBY_AUDIO_DURATION, "closeDolbyAudio");
        }
    }

    private void endDolbyAudioRecord(String source) {
        endRecord(KEY_DOLBY_AUDIO_DURATION, source);
    }

    public void setDolbyVision(boolean open) {
        if (open) {
            beginRecord(KEY_DOLBY_VISION_DURATION,"opeDolbyVision");
        } else {
            endRecord(KEY_DOLBY_VISION_DURATION, "closeDolbyVision");
        }
    }

    public void setHdrMax(boolean open) {
        if (open) {
            beginRecord(KEY_HDR_MAX_DURATION,"opeHdrMax");
        } else {
            endRecord(KEY_HDR_MAX_DURATION, "closeHdrMax");
        }
    }

    private void endDolbyVisionRecord(String source) {
        endRecord(KEY_DOLBY_VISION_DURATION, source);
    }

    private void endHdrMaxRecord(String source) {
        endRecord(KEY_HDR_MAX_DURATION, source);
    }

    private void endHdrRateRecord(String source) {
        endRecord(KEY_HDR_RATE_DURATION, source);
    }

    private void endNormalRateRecord(String source) {
        endRecord(KEY_RATE_DUR_ZQYH_NORMAL, source);
    }

    private void endMaxRateRecord(String source) {
        endRecord(KEY_RATE_DUR_ZQYH_MAX, source);
    }

    private void endVrRecord(String source) {
        endRecord(KEY_VR_DURATION, source);
    }

    private void endLocalZqyhRecord(String source) {
        endRecord(KEY_LOCAL_ZQYH, source);
    }

    private void endEarphoneRecord(String source) {
        endRecord(KEY_EARPHONE_DURATION, source);
    }

    private void endBackgroundRecord(String source) {
        endRecord(KEY_PLAY_BACKGROUND, source);
    }

    private void endHighFpsRecord(String source) {
        endRecord(KEY_ZQYH_HIGH_FPS, source);
    }

    private void end4KSdrRecord(String source) {
        endRecord(KEY_4KSDR_DURATION, source);
    }

    private void endBackstageRecord(String source) {
        endRecord(KEY_BACKSTAGE_DURATION, source);
    }

    /**
     * Backstage time starts only when a player config exists and either backstage flag is set or
     * the session is in audio mode. It is ended on every pause, stop and surface creation.
     */
    private void beginBackstageRecord(String source) {
        if (session.getPlayerConfig() != null && (session.getPlayerConfig().getControlConfig().isBackstagePlay()
                || session.getPlayerConfig().getControlConfig().isBackstagePlay4Unlive()
                || session.isAudioMode())) {
            beginRecord(KEY_BACKSTAGE_DURATION, source);
        }
    }

    /**
     * 延迟 delay 毫秒后执行计时任务
     */
    private void scheduleTimer(long delay) {
        // The handler is fetched from the session on first use. Without a session or handler no
        // tick is posted, so no minutes are reported.
        if (this.session == null) {
            return;
        }

        if (this.player == null) {
            this.player = this.session.getPlayerHandler();
        }

        if (this.player == null) {
            return;
        }

        if (this.player != null) {
            // 先移除 再重新投递
            this.player.removeCallbacks(timerTask);
            // Removing and reposting restarts the countdown on each call. For example, a resume 40
            // s after the last tick waits a full 60 s for the next one, and those 40 s are never
            // reported.
            this.player.postDelayed(timerTask, delay);
        }
    }

    /**
     * 根据 which 获取到当前的 duration, 如果正在计时
     * 需要补充当前的duration时长
     *
     * @param which 目标type
     * @return 累计的时长
     */
    public int getDuration(int which) {
        int durationCache;
        int durationCurrent;
        // Reads the stored total plus the live part of a running segment, without stopping it. For
        // example, 5,000 ms stored and a segment begun 2,000 ms ago give 7,000 ms.
        synchronized (locks) {
            // An idle key has no start time and contributes 0, and a key never ended has a stored
            // total of 0, so unknown keys read as 0.
            Long beginTime = beginTimes.get(which);
            durationCache = durations.get(which);
            durationCurrent = (beginTime == null) ? 0 : (int)(System.currentTimeMillis() - beginTime);
        }

        int result = durationCache + durationCurrent;

        if (PlayerLog.isDebug()) {
            PlayerLog.logVerboseFormatted("PLAY_SDK", "{PlayDurationRecord}",
                    String.format("retrieve key=%s, duration=%dms{%d+%d}",
                            getRecordKeyName(which), result, durationCache, durationCurrent));
        }
        return result;
    }

    /**
     * Only the first five keys have readable names in the debug logs; every other key logs as an
     * empty string.
     */
    private String getRecordKeyName(int key) {
        switch (key) {
            case KEY_PRE_ROLL_AD:
                return "KEY_PRE_ROLL_AD";
            case KEY_MID_ROLL_AD:
                return "KEY_MID_ROLL_AD";
            case KEY_POST_ROLL_AD:
                return "KEY_POST_ROLL_AD";
            case KEY_VIDEO_DURATION:
                return "KEY_VIDEO_DURATION";
            case KEY_VR_DURATION:
                return "KEY_VR_DURATION";
            default:
                return "";
        }
    }
}
