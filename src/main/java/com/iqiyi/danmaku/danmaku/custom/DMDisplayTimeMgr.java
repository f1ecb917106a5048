/*
 * Measures how long danmaku display stays active and reports it. Time is sampled as millisecond
 * gaps between successive promoteTimeGear calls. gearPromoted decides where each gap goes: to
 * pendingDuration alone, or to sessionDuration and the persisted todayDuration, with the latter
 * path also checking the daily score task once a minute. stopTimeGear flushes both counters to a
 * pingback, saves today's total and clears the clock, so each flush covers only the time since the
 * previous one. onBizEvent drives all of this from numeric controller events, and enabled must be
 * true before any counting happens.
 */
package com.iqiyi.danmaku.danmaku.custom;

import android.content.Context;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.model.GrowthTaskResult;
import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.TopicCallback;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.growth.api.GrowthApi;
import com.iqiyi.danmaku.helper.ConfigChecker;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuEnvUtils;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuSessionUtils;
import com.iqiyi.danmaku.util.DanmakuUserUtils;
import com.iqiyi.danmaku.util.TimeUtils;

import org.velreren.context.QyContext;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class DMDisplayTimeMgr implements DanmakuBizController.IDanmakuBizEventListener {
    private TopicCallback controller;
    /**
     * Milliseconds gathered while gearPromoted is false; reportTimeGear sends it as the second
     * length.
     */
    private int pendingDuration;
    /**
     * Timestamp of the previous sample; 0 means the clock is not running, so the next sample only
     * starts it.
     */
    private long lastTickTime;
    private boolean gearPromoted=false;
    private boolean enabled=false;
    /**
     * Set when the score task succeeds, and cleared again by resetTodayDuration on a day rollover.
     */
    private boolean scoreRewarded;

    /**
     * Time of the last score-task check, used to keep checks more than 60 000 ms apart.
     */
    private long lastUploadTime;
    /**
     * Selects which pingback reportTimeGear sends, and is re-read after every report.
     */
    private boolean appFlag;
    /**
     * Milliseconds gathered while gearPromoted is true; reportTimeGear sends it as the first
     * length.
     */
    private int sessionDuration;
    /**
     * Today's running total in milliseconds, persisted under the todayDate key.
     */
    private int todayDuration;
    private long todayDate;

    public DMDisplayTimeMgr(TopicCallback callback) {
        controller = callback;

        // Restores today's saved total, so counting continues from the stored value when a new
        // instance starts on the same day.
        long today = TimeUtils.getTodayTimestamp();
        todayDuration = DanmakuConfigUtils.getInstance().getTodayDMOpenDuration(today);
        todayDate = today;
        DanmakuLog.info("[danmaku]", "init time gear");

        Context context = QyContext.getAppContext();
        appFlag = DanmakuEnvUtils.getAppFlag(context);
    }

    // 只累积待上报时长
    private void accumulateGearTime() {
        long now = System.currentTimeMillis();
        // A zero timestamp means the clock was just reset, so this call only starts it; otherwise
        // the gap is added, e.g. lastTickTime 10000 and now 12500 add 2500 ms.
        if (lastTickTime > 0) {
            pendingDuration += now - lastTickTime;
        }
        lastTickTime = now;
    }

    // 累积本次与当日时长，每分钟检查一次积分任务
    private void tickAndReport() {
        long now = System.currentTimeMillis();
        if (lastTickTime > 0) {
            sessionDuration += now - lastTickTime;
            todayDuration += now - lastTickTime;
        }
        lastTickTime = now;

        long today = TimeUtils.getTodayTimestamp();
        // The day check runs after the gap is added, so on a rollover the reset also drops that
        // gap from todayDuration.
        if (todayDate != today) {
            resetTodayDuration();
        }

        // lastUploadTime starts at 0, so the first tick checks at once, and later checks come at
        // most once per 60 000 ms.
        if (now - lastUploadTime > 60 * 1000) {
            reportScoreTask(todayDuration / 1000);
            lastUploadTime = now;
        }
    }

    /**
     * 获取控制器user类型
     */
    private String getUserTypeLabel(){
        if(controller == null){
            return "";
        }

        // A null controller or any unmatched user type gives an empty label.
        String userType = "";
        DanmakuUserEnum dmUserType = controller.getUserType();
        if(dmUserType == DanmakuUserEnum.LONG){
            userType = "long";
        } else if(dmUserType == DanmakuUserEnum.HOT){
            // HOT is split on the invoker: a cut video gives "cut", while a non-cut video or a
            // missing invoker gives "hot".
            IDanmakuInvoker controller = this.controller.getInvoker();
            if(controller != null && controller.isCutVideo()){
                userType = "cut";
            } else {
                userType = "hot";
            }
        } else if(dmUserType == DanmakuUserEnum.VERTICAL_SMALL_VIDEO){
            userType = "vertical_small";
        }else if(dmUserType == DanmakuUserEnum.SPEED_EDITION){
            userType = "speed_edition";
        }

        return userType;
    }

    private void resetTodayDuration() {
        todayDuration = 0;
        todayDate = TimeUtils.getTodayTimestamp();
        // Persists zero under the new date and re-arms the score reward for the new day.
        DanmakuConfigUtils.getInstance().setTodayDMOpenDuration(todayDate, 0);
        scoreRewarded = false;
        DanmakuLog.info("[danmaku]", "resetTodayDurationRecord");
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 开始或继续累积时间
     */
    public synchronized void promoteTimeGear() {
        // A disabled manager ignores ticks entirely and leaves lastTickTime unchanged.
        if (!enabled) {
            return;
        }

        // gearPromoted picks the bucket: true feeds the session and daily totals plus the score
        // check, and false feeds only pendingDuration.
        if (gearPromoted) {
            tickAndReport();
        } else {
            accumulateGearTime();
        }

        DanmakuLog.info("[danmaku]", "promote time gear");
    }

    /**
     * 停止累积时间并上报
     */
    public synchronized void stopTimeGear() {
        if(!enabled) {
            return;
        }
        IDanmakuInvoker danmakuInvoker = controller.getInvoker();
        if (danmakuInvoker == null) {
            return;
        }

        // With nothing to report, only the clock is cleared, so the next tick restarts timing.
        if (pendingDuration <= 0 && sessionDuration <= 0) {
            lastTickTime = 0;
            return;
        }

        // clamp to one day
        if (sessionDuration > 24 * 3600 * 1000) {
            sessionDuration = 24 * 3600 * 1000;
        }
        if (pendingDuration > 24 * 3600 * 1000) {
            pendingDuration = 24 * 3600 * 1000;
        }

        // 避免跨天，累计弹幕时长出错
        long curTodayDate = TimeUtils.getTodayTimestamp();
        if (todayDate != curTodayDate) {
            resetTodayDuration();
        }

        reportTimeGear(danmakuInvoker, sessionDuration, pendingDuration);
        // Because the day reset runs first, the total is saved under the current date.
        saveTodayDuration(todayDuration);

        // Clearing the clock and both counters ends the interval, so the next promote only
        // restarts timing.
        lastTickTime = 0;
        sessionDuration = 0;
        pendingDuration = 0;
        DanmakuLog.info("[danmaku]", "stop time gear");
    }

    public void setGearPromoted(boolean gearPromoted) {
        this.gearPromoted = gearPromoted;
    }

    public void resetLastTickTime() {
        // Drops the running sample, so the gap up to the next tick is not counted.
        lastTickTime = 0;
    }

    /**
     * 获取当日累计弹幕开关时长
     */
    public int getTodayDurationSeconds() {
        // Integer division truncates, e.g. 59 999 ms reads as 59 s.
        return todayDuration / 1000;
    }

    private void reportTimeGear(IDanmakuInvoker danmakuInvoker, int bLength, int lLength) {
        // No pingback is sent when both lengths are zero or negative.
        if (bLength <= 0 && lLength <= 0) {
            return;
        }

        String cid = String.valueOf(danmakuInvoker.getCid());
        // When appFlag is false, the pingback variant that also carries tvId and albumId is sent.
        if(!appFlag){
            DanmakuPingbackHelper.sendTimerIdsPingback(Integer.toString(bLength), Integer.toString(lLength), cid, danmakuInvoker.getTvId()
                    , danmakuInvoker.getAlbumId(), getUserTypeLabel());
        } else {
            DanmakuPingbackHelper.sendTimerPingback(Integer.toString(bLength), Integer.toString(lLength), cid, getUserTypeLabel());
        }

        Context context = QyContext.getAppContext();
        appFlag = DanmakuEnvUtils.getAppFlag(context);
    }

    private void saveTodayDuration(int duration) {
        // values above one hour are not saved
        if (duration <= 60 * 60 * 1000) {
            DanmakuConfigUtils.getInstance().setTodayDMOpenDuration(todayDate, duration);
        }
    }

    public void reportScoreTask(long todayDurationSecond) {
        // All four conditions must hold: the user is logged in, the stored completion date is not
        // today, no reward is recorded yet, and today has at least 3600 s; e.g. todayDuration 3
        // 600 500 ms gives 3600 and qualifies.
        if (DanmakuUserUtils.isLoggedIn() && !TimeUtils.getTodayDateString().equals(DanmakuConfigUtils.getInstance().getScoreCompleteDate()) && !scoreRewarded && todayDurationSecond >= 3600) {
            GrowthApi
                    .completeTask("point", "Danmu_60", "", "Danmu_60", DanmakuUserUtils.getUserId(), DanmakuSessionUtils.getSessionId(), new Growth.Callback<GrowthTaskResult>() {
                        @Override
                        public void onError(String error, String message) {
                            DanmakuLog.error("[danmaku][apiError]", "error info s: %s;s1:%s", error, message);
                        }

                        @Override
                        public void onSuccess(GrowthTaskResult result) {
                            // Success sets the in-memory flag, which alone blocks further requests
                            // until the next day's reset, and updates the stored completion date.
                            scoreRewarded = true;
                            DanmakuConfigUtils.getInstance().updateScoreCompleteDate();
                        }
                    });
        }
    }

    @Override
    public void onBizEvent(int what, Object... objects) {
        switch (what) {
            case 1:
                stopTimeGear();
                break;
            case 50:
                setEnabled(ConfigChecker.isEnabled(controller.getInvoker()));
                break;
            // Stopping first flushes the time gathered under the old mode before the mode is
            // switched.
            case 13:
                stopTimeGear();
                setGearPromoted(true);
                break;
            case 14:
                stopTimeGear();
                setGearPromoted(false);
                break;
            case 15:
                // Event 15 only clears the clock, without reporting anything.
                resetLastTickTime();
                break;
            case 18:
                stopTimeGear();
                break;
            case 51:
                // Event 51 refreshes both the enabled state and the counting mode from the
                // invoker's configuration.
                setEnabled(ConfigChecker.isEnabled(controller.getInvoker()));
                setGearPromoted(ConfigChecker.isGearPromoted(controller.getInvoker()));
                break;
            case 52:
                promoteTimeGear();
                break;
        }
    }

}
