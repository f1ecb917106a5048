/*
 * Measures how long danmaku stays on screen, in milliseconds, in two buckets: promoted time, which
 * also adds to a per-day total kept in the local record, and normal time. Business events drive
 * it. Event 52 calls promoteGear, which adds the time since the last tick to the active bucket.
 * Events 1, 13, 14 and 18 call stopTimeGear, which clamps both buckets, sends them as a pingback,
 * saves the daily total and zeroes the buckets. Events 13 and 14 then switch the bucket, 50 and 51
 * refresh the flags, and 15 drops the tick baseline.
 */
package com.iqiyi.danmaku.danmaku.custom;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.vplay.VPlayEnableChecker;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DateTimeUtils;
import com.iqiyi.danmaku.util.NetworkUtils2;

import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class DanmakuTimeGear implements DanmakuBizController.IDanmakuBizEventListener {
    private boolean promoted = false;
    private boolean enabled = false;
    private DanmakuComponentProvider danmakuContext;
    /**
     * Wall-clock time of the previous tick; 0 means there is no baseline, so the next tick only
     * records the time and adds nothing.
     */
    private long lastTickTime;
    private int normalTime;
    private int promotedTime;
    /**
     * Promoted milliseconds for the day keyed by todayDate, the day-end millis from DateTimeUtils;
     * it is loaded from the local record in the constructor.
     */
    private int todayDuration;
    private long todayDate;
    /**
     * Network state sampled in the constructor and after each send; it picks which pingback the
     * next send uses.
     */
    private boolean networkOk;

    public DanmakuTimeGear(DanmakuComponentProvider danmakuContext) {
        this.danmakuContext = danmakuContext;
        long today = DateTimeUtils.getTodayEndMillis();
        todayDuration = DanmakuConfigUtils.getLocalRecord().getTodayDMOpenDuration(today);
        todayDate = today;
        DanmakuLog.info("[danmaku]", "init time gear");
        this.networkOk = NetworkUtils2.isNetworkAvailable(QyContext.getAppContext());
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private void accumulateNormalTime() {
        long timestamp = System.currentTimeMillis();

        if (lastTickTime > 0) {
            // Example: ticks at 1000 and 1500 add 500 ms; with the baseline at 0 the first tick
            // only sets lastTickTime.
            normalTime += timestamp - lastTickTime;
        }
        lastTickTime = timestamp;
    }

    private void accumulatePromotedTime() {
        long timestamp = System.currentTimeMillis();

        if (lastTickTime > 0) {
            promotedTime += timestamp - lastTickTime;
            todayDuration += timestamp - lastTickTime;
        }
        lastTickTime = timestamp;

        // The day check runs after adding, so on a day change the span just added is wiped along
        // with the old total by resetTodayDuration.
        long todayDate = DateTimeUtils.getTodayEndMillis();
        if (this.todayDate != todayDate) {
            resetTodayDuration();
        }
    }

    /**
     * Maps the user type to a pingback tag; HOT is split into "cut" or "hot" by the player's
     * isCutVideo, and a missing context or an unlisted type gives "".
     */
    private String getUserTypeTag() {
        if (danmakuContext == null) {
            return "";
        }
        String tag = "";
        DanmakuUserEnum type = danmakuContext.getUserType();
        if (type == DanmakuUserEnum.LONG) {
            tag = "long";
        } else if (type == DanmakuUserEnum.HOT) {
            IDanmakuInvoker playerInfo = danmakuContext.getPlayerInfo();
            tag = playerInfo != null && playerInfo.isCutVideo() ? "cut" : "hot";
        } else if (type == DanmakuUserEnum.VERTICAL_SMALL_VIDEO) {
            tag = "vertical_small";
        } else if (type == DanmakuUserEnum.SPEED_EDITION) {
            tag = "speed_edition";
        }
        return tag;
    }

    /**
     * Zeroes the total both in memory and in the local record under the new day key, so a restart
     * does not reload the old day's value.
     */
    private void resetTodayDuration() {
        this.todayDuration = 0;
        this.todayDate = DateTimeUtils.getTodayEndMillis();
        DanmakuConfigUtils.getLocalRecord().setTodayDMOpenDuration(todayDate, 0);
        DanmakuLog.info("[danmaku]", "resetTodayDurationRecord");
    }

    /**
     * Does nothing while disabled, so time during a disabled spell is not counted; the next tick
     * after a reset only sets the baseline.
     */
    public synchronized void promoteGear() {
        if (!enabled) {
            return;
        }
        if (promoted) {
            accumulatePromotedTime();
        } else {
            accumulateNormalTime();
        }
        DanmakuLog.info("[danmaku]", "promote time gear");
    }

    public synchronized void stopTimeGear() {
        if (!enabled) {
            return;
        }

        // Without player info there is no cid to report, so the buckets and the baseline are left
        // untouched for a later stop.
        DanmakuInvokerWrapper playerInfo = danmakuContext.getPlayerInfo();
        if (playerInfo == null) {
            return;
        }
        // With nothing accumulated, nothing is sent or saved; only the baseline is dropped.
        if (normalTime <= 0 && promotedTime <= 0) {
            lastTickTime = 0;
            return;
        }

        // Clamps each bucket to 24 h (86,400,000 ms), which still fits in an int.
        if (promotedTime > 24 * 3600 * 1000) {
            promotedTime = 24 * 3600 * 1000;
        }
        if (normalTime > 24 * 3600 * 1000) {
            normalTime = 24 * 3600 * 1000;
        }

        long currentDate = DateTimeUtils.getTodayEndMillis();
        // The day is reset before saving, so an old day's total is not written under the new day's
        // key.
        if (todayDate != currentDate) {
            resetTodayDuration();
        }
        sendTimeStatistics(playerInfo, promotedTime, normalTime);
        saveTodayDuration(todayDuration);
        // Clearing the baseline means the next promoteGear starts a fresh span instead of counting
        // the gap since this stop.
        lastTickTime = 0;
        promotedTime = 0;
        normalTime = 0;
        DanmakuLog.info("[danmaku]", "stop time gear");
    }

    public int getTodayDurationSeconds() {
        // Integer division: 59,999 ms gives 59.
        return todayDuration / 1000;
    }

    public void resetTickTime() {
        lastTickTime = 0;
    }

    /**
     * 打点
     */
    private void sendTimeStatistics(IDanmakuInvoker playerInfo, int promoted, int normal) {
        // Nothing is sent when both buckets are zero or below.
        if (promoted <= 0 && normal <= 0) {
            return;
        }

        String cid = String.valueOf(playerInfo.getCid());
        // The variant that also carries tvId and albumId goes out when the last sample found no
        // network; otherwise the shorter one is sent. Both carry the millisecond counts as decimal
        // strings.
        if (!networkOk) {
            DanmakuPingbackHelper.sendTimerIdsPingback(Integer.toString(promoted),
                    Integer.toString(normal),
                    cid,
                    playerInfo.getTvId(),
                    playerInfo.getAlbumId(),
                    getUserTypeTag());
        } else {
            DanmakuPingbackHelper.sendTimerPingback(Integer.toString(promoted),
                    Integer.toString(normal),
                    cid,
                    getUserTypeTag());
        }
        // Re-sampled after sending, so the current state decides the next send, not this one.
        networkOk = NetworkUtils2.isNetworkAvailable(QyContext.getAppContext());
    }

    private void saveTodayDuration(int duration) {
        // Only totals up to one hour (3,600,000 ms) are written; a larger total stays in memory
        // but the stored value is not updated.
        if (duration <= 60 * 60 * 1000) {
            DanmakuConfigUtils.getLocalRecord().setTodayDMOpenDuration(todayDate, duration);
        }
    }

    @Override
    public void onBizEvent(int event, Object... args) {
        // For events 13 and 14, stopTimeGear runs before setPromoted, so pending time is flushed
        // while the old bucket is still active.
        if (event == 1) {
            stopTimeGear();

        } else if (event == 50) {
            setEnabled(VPlayEnableChecker.isDanmakuEnable(danmakuContext.getPlayerInfo()));

        } else if (event == 13) {
            stopTimeGear();
            setPromoted(true);

        } else if (event == 14) {
            stopTimeGear();
            setPromoted(false);

        } else if (event == 15) {
            resetTickTime();
        } else if (event == 18) {
            stopTimeGear();
        } else if (event == 51) {
            setEnabled(VPlayEnableChecker.isDanmakuEnable(danmakuContext.getPlayerInfo()));
            setPromoted(VPlayEnableChecker.isDanmakuOpen(danmakuContext.getPlayerInfo()));
        } else if (event == 52) {
            this.promoteGear();
        }
    }
}
