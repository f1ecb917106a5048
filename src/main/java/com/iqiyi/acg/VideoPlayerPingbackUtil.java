package com.iqiyi.acg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.videocomponent.VideoComponent;
import com.iqiyi.dataloader.beans.video.ShortVideoExt;
import com.iqiyi.dataloader.utils.AppUserUtils;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.teldetix.video.mode.PlayerRate;

/**
 * Builds and sends playback pingbacks through one lazily created PingbackManager2 builder: event
 * "15" when playback starts and event "2" carrying a "tm" duration in milliseconds. The chainable
 * add and set methods write player, video and context parameters into that same builder. A
 * one-second RxJava interval counts playing ticks and reports a fixed 30000 ms on every thirtieth
 * tick. pause and finish stop the interval and report the time elapsed since startTime. startTime,
 * tickCount and playDuration are shared by the timer callback, which locks this instance, and the
 * synchronized public methods.
 */
public class VideoPlayerPingbackUtil {
    private static final int INTERVAL_TIME = 1000; //播放时长统计 1S 一次
    private static final int DURATION_THIRTY_SECONDS = 1000 * 30; //  每 30 秒上报一次时长

    /**
     * Created on first use by getPingbackBuilder; every parameter setter and every send in this
     * class goes through this one instance.
     */
    private PingbackManager2.PingbackBuilder pingbackBuilder;
    // 1. 开始播放开始计时 或 暂停播放停止计时
    // 2. 每隔 30 秒 上报一次时长
    // 3.关闭 （直接上报时长）
    private long playDuration;  // 播放时长 ms
    private long startTime;     // 计时起点
    private int tickCount;      // 计时次数
    private String videoId;     // videoId
    private AtomicBoolean playing = new AtomicBoolean(true);    // 是否在播放

    /**
     * Set in onSubscribe; a non-null, undisposed value is what lets stopTimer report that a timer
     * was running.
     */
    private Disposable timerDisposable;
    /**
     * Non-null while an interval exists; startTimer only builds a new one when this is null, and
     * stopTimer clears it.
     */
    private Observable<Long> timer;

    public VideoPlayerPingbackUtil() {
        this(false);
    }

    public VideoPlayerPingbackUtil(boolean clear) {
    }

    /**
     * Returns true only when it disposed a live subscription, so callers report elapsed time once:
     * a second pause finds nothing to stop and sends nothing. Clearing timer lets the next
     * startTimer build a fresh interval, whose onSubscribe resets startTime and tickCount.
     */
    private boolean stopTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
            timer = null;
            return true;
        }
        return false;
    }

    /**
     * 复用 PingbackBuilder
     */
    private PingbackManager2.PingbackBuilder getPingbackBuilder() {
        // Double-checked creation under the class lock; later calls return the same builder
        // without taking the lock.
        if (pingbackBuilder == null) {
            synchronized (VideoPlayerPingbackUtil.class) {
                if (pingbackBuilder == null) {
                    pingbackBuilder = PingbackManager2.getInstance().createBuilder();
                }
            }
        }
        return pingbackBuilder;
    }

    /**
     * Does nothing while an interval exists, so calling start or resume during playback adds no
     * second timer. The lock is the class object, shared by all instances. onSubscribe runs inside
     * subscribe, so timerDisposable, startTime and tickCount are set before this returns.
     */
    private void startTimer() {
        if (timer == null) {
            synchronized (VideoPlayerPingbackUtil.class) {
                if (timer == null) {
                    timer = Observable.interval(0, INTERVAL_TIME, TimeUnit.MILLISECONDS);
                    timer.subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            timerDisposable = d;
                            startTime = SystemClock.elapsedRealtime();
                            tickCount = 0;
                        }

                        @Override
                        public void onNext(Long value) {
                            // Ticks arrive on a scheduler thread; locking this instance serializes
                            // them with pause, resume and finish, which change the same fields.
                            synchronized (VideoPlayerPingbackUtil.this) {
                            if (!playing.get()) return;

                            tickCount++;
                            if (tickCount <= 0) return;

                            // The first tick fires with no delay, so tickCount 30 arrives on the
                            // thirtieth emission. 30000 / 1000 = 30, so ticks 30, 60 and 90 each
                            // report a fixed 30000 ms, while tick 45 reports nothing.
                            if (tickCount % (DURATION_THIRTY_SECONDS / INTERVAL_TIME) == 0) {
                                recordDuration(DURATION_THIRTY_SECONDS);
                            }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            }
        }
    }

    /**
     * Marks playback active, starts the interval if absent, then sends event "15" with the read
     * source; a null or empty VideoComponent.playFrom is sent as an empty string. Unlike resume,
     * it is not synchronized and does not set startTime itself; a newly built interval does that
     * in onSubscribe.
     */
    public void start() {
        playing.set(true);
        startTimer();

        PingbackManager2.PingbackBuilder pingbackBuilder = getPingbackBuilder();
        String readSource = TextUtils.isEmpty(VideoComponent.playFrom) ? "" : VideoComponent.playFrom;
        pingbackBuilder.add(RPageRegistry.readSource, readSource);
        pingbackBuilder.send("15");
    }

    /**
     * Resets startTime so time spent paused is not counted; if pause stopped the interval,
     * startTimer builds a new one whose onSubscribe sets startTime again and restarts tickCount at
     * 0.
     */
    public synchronized void resume() {
        playing.set(true);
        startTime = SystemClock.elapsedRealtime();
        startTimer();
    }

    /**
     * Reports only if the interval was running and startTime is set, so a repeated pause sends
     * nothing. Example: pausing 12 s after the last 30-second report sends tm=12000, because
     * recordDuration moved startTime to that report.
     */
    public synchronized void pause() {
        playing.set(false);
        if (stopTimer()) {
            if (startTime != 0) {
                long diff = SystemClock.elapsedRealtime() - startTime;
                recordDuration(diff);
            }
        }
    }

    /**
     * Reports the remaining time only when playing flips from true to false here; after a pause it
     * is already false, so time pause already sent is not sent again. Zeroing startTime and
     * tickCount leaves no old start point for the next session.
     */
    public synchronized void finish() {
        stopTimer();
        if (playing.compareAndSet(true, false) && startTime != 0) {
            long diff = SystemClock.elapsedRealtime() - startTime;
            recordDuration(diff);
            tickCount = 0;
            startTime = 0;
        }
    }

    /**
     * 记录时长
     */
    private void recordDuration(long durationMs) {
        // Adds to the running total and sends event "2" with these milliseconds as "tm" plus the
        // read source. It then moves startTime to now, so the next report counts only later time.
        playDuration += durationMs;
        PingbackManager2.PingbackBuilder pingbackBuilder = getPingbackBuilder();
        pingbackBuilder.add("tm", String.valueOf(durationMs));
        String readSource = TextUtils.isEmpty(VideoComponent.playFrom) ? "" : VideoComponent.playFrom;
        pingbackBuilder.add(RPageRegistry.readSource, readSource);
        pingbackBuilder.send("2");

        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * A null context adds nothing; otherwise the context entries are added, followed by fixed
     * ispre and play_t values of "0" and an extra flag of "0".
     */
    public VideoPlayerPingbackUtil addContextParams(Context context) {
        Map<String, String> contextParams = null;
        if (context != null) {
            PingbackManager2.PingbackBuilder builder = getPingbackBuilder();
            contextParams = buildContextParams(context);
            builder.addAll(contextParams);
            builder.add("ispre", "0");
            builder.add("play_t", "0");
            builder.setExtraFlag("0");
        }

        return this;
    }

    private Map<String, String> buildContextParams(Context context) {
        Map<String, String> contextParams = new HashMap<>();
        // Any exception here is swallowed, and the map keeps only the entries put before it; a
        // null page source reaching startsWith fails on the first put and leaves it empty.
        try {
            // stype is "2" only for an AcgBaseCompatActivity whose RPage source starts with
            // "commend1"; every other context gets "1".
            contextParams.put("stype", (context instanceof AcgBaseCompatActivity && ((AcgBaseCompatActivity) context).getRPageSource().startsWith("commend1") ? "2" : "1"));
            contextParams.put("os", "android");
            // enableRec is "true" only when getRecommendEnabled returns exactly 1.
            boolean recommendEnabled = DeviceInfo.getRecommendEnabled() == 1;
            contextParams.put("enableRec", String.valueOf(recommendEnabled));
            contextParams.put("inistype", String.valueOf(AppGlobals.logLevel));
            contextParams.put("pu", UserInfoModule.getUserId());

            // s2, s3 and s4 come only from an AcgBaseCompatActivity; other contexts leave them
            // out.
            if (context instanceof AcgBaseCompatActivity) {
                contextParams.put("s2", ((AcgBaseCompatActivity) context).getRPageSource());
                contextParams.put("s3", ((AcgBaseCompatActivity) context).getBlockSource());
                contextParams.put("s4", ((AcgBaseCompatActivity) context).getRSeatSource());
            }
        } catch (Exception e) {
        }

        return contextParams;
    }

    public VideoPlayerPingbackUtil addVideoExtParams(ShortVideoExt videoEXT) {
        // A null ext adds nothing; otherwise its five fields are copied as they are.
        if (videoEXT != null) {
            PingbackManager2.PingbackBuilder builder = getPingbackBuilder();
            builder.add("r_area", videoEXT.r_area);
            builder.add("e", videoEXT.e);
            builder.add("bkt", videoEXT.bkt);
            builder.add("r_ext", videoEXT.r_ext);
            builder.add("r_source", videoEXT.r_source);
        }

        return this;
    }

    public VideoPlayerPingbackUtil setSourceType(int sourceType) {
        PingbackManager2.PingbackBuilder pingbackBuilder = getPingbackBuilder();
        pingbackBuilder.setSourceType(sourceType);
        return this;
    }

    @SuppressLint("RestrictedApi")
    public VideoPlayerPingbackUtil setVideoId(String videoId) {
        // Returns early when the id equals the current one, null against null included, so the
        // same video keeps its ve value.
        if (TextUtils.equals(videoId, this.videoId)) return this;
        this.videoId = videoId;

        PingbackManager2.PingbackBuilder builder = getPingbackBuilder();
        builder.setVideoId(videoId);

        // A new ve is the double MD5 of the AppUserUtils id, the video id, the current time in ms
        // and a random int. Each change of video therefore gets a different value, even when an
        // earlier id is set again.
        String ve = Md5Utils.doubleMd5(AppUserUtils.getQiyiId() + videoId + System.currentTimeMillis() + new Random().nextInt());
        builder.add("ve", ve);

        return this;
    }

    public VideoPlayerPingbackUtil addPlayerInfo(QYVideoView videoView) {
        // Needs both the view and its player info; album fields and the bit-rate code are then
        // added independently, each only when present. fatherid is always sent empty.
        if (videoView != null && videoView.getNullablePlayerInfo() != null) {
            PlayerAlbumInfo albumInfo = videoView.getNullablePlayerInfo().getAlbumInfo();
            if (albumInfo != null) {
                PingbackManager2.PingbackBuilder builder = getPingbackBuilder();
                builder.add("aid", albumInfo.getId());
                builder.add("c1", albumInfo.getCid() + "");
                builder.add("fatherid", "");
                builder.add("ht", albumInfo.getTPc() + "");
                builder.add("upid", albumInfo.getUpderid());
            }
            BitRateInfo bitRateInfo = videoView.getNullablePlayerInfo().getBitRateInfo();
            if (bitRateInfo != null) {
                PingbackManager2.PingbackBuilder builder = getPingbackBuilder();
                builder.add("ra", getBitRateCode(bitRateInfo));
            }
        }

        return this;
    }

    // 将当前码率类型映射为上报用的 ra 值，默认 "01"
    private String getBitRateCode(BitRateInfo bitRateInfo) {
        String raType = "01";
        // A null info or a null current rate keeps the "01" default.
        if (bitRateInfo == null) {
            return raType;
        }
        PlayerRate bitRate = bitRateInfo.getCurrentBitRate();
        if (bitRate == null) {
            return raType;
        }
        int rate = bitRate.getType();
        // Types 4, 8, 16 or 17, 512 and 522 map to "02", "03", "04", "05" and "06"; 128 and every
        // other type stay "01". Example: type 17 gives "04".
        switch (rate) {
            case 4:
                raType = "02";
                break;
            case 8:
                raType = "03";
                break;
            case 16:
            case 17:
                raType = "04";
                break;
            case 128:
                break;

            case 512:
                raType = "05";
                break;

            case 522:
                raType = "06";
                break;

            default:
                raType = "01";
                break;
        }
        return raType;
    }

}
