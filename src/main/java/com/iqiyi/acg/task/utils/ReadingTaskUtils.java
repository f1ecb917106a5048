/*
 * Process-wide singleton that counts today's reading seconds for each logged-in user and fires
 * reading-task behaviours as thresholds pass. Totals persist in one preference string of entries
 * 'userId:day:seconds' joined by '_'. init loads them into mReadingDataMap as userId to
 * 'day:seconds', and pause writes them back. start resolves the current user through
 * checkUserChanged, then runs a Timer that adds 5 seconds per tick while the network is up. It
 * triggers AcgTaskManager behaviours after 600, 1020 and 1800 seconds; stop and pause cancel the
 * timer, and only pause saves.
 */
package com.iqiyi.acg.task.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.task.AcgTaskManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public enum ReadingTaskUtils {
    INSTANCE;
    private static final String READING_TASK_MARK_DATA = "reading_task_mark_data";
    private static final int READING_TOTAL_TIME_10_MINUTE = 600;
    private static final int READING_TOTAL_TIME_17_MINUTE = 1020;
    private static final int READING_TOTAL_TIME_30_MINUTE = 1800;
    private static final String DIVIDER = ":";
    private static final String DIVIDER_FOR_USERS = "_";
    private static final boolean IS_TEST_MODE = false;
    /**
     * Seconds read today by mLastUserID; it is written from the timer thread as well as from the
     * synchronized methods.
     */
    private volatile long mReadingTotalTime = 0;
    private volatile String mLastUserID;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Map<String, String> mReadingDataMap;

    ReadingTaskUtils() {
        init();
    }

    private synchronized void checkUserChanged() {
        // An empty map is reloaded from preferences, which also resets the total and the user; the
        // checks below then match the state to the current user.
        if (mReadingDataMap == null || mReadingDataMap.size() < 1) {
            init();
        }

        String userID = UserInfoModule.getUserId();
        if (!TextUtils.isEmpty(userID)) {
            // Runs on a user switch or when the saved entry is from another day; otherwise the
            // same user keeps the in-memory total.
            String timeData = mReadingDataMap.get(userID);
            if (!userID.equalsIgnoreCase(mLastUserID)
                    || (!TextUtils.isEmpty(timeData) && !DateUtils.isToday(timeData.split(DIVIDER)[0]))) {

                if (!TextUtils.isEmpty(timeData)) {
                    String[] idAndTime = timeData.split(DIVIDER);
                    // Map values hold 'day:seconds', so a valid entry has two parts; the stored
                    // total is reused only if its day is today, otherwise counting restarts at 0.
                    if (idAndTime.length < 3 && DateUtils.isToday(idAndTime[0])) {
                        mReadingTotalTime = Long.parseLong(idAndTime[1]);
                    } else {
                        mReadingTotalTime = 0;
                    }
                } else {
                    mReadingTotalTime = 0;
                }

                mLastUserID = userID;
            }
        } else {
            // With no user ID, counting restarts from zero, and pause saves nothing because
            // mLastUserID is empty.
            mLastUserID = "";
            mReadingTotalTime = 0;
        }
    }

    private synchronized void clear() {
        // Does nothing when no timer is running.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private synchronized void init() {
        mReadingTotalTime = 0;
        mLastUserID = "";

        if (mReadingDataMap != null) {
            mReadingDataMap.clear();
        } else {
            mReadingDataMap = new HashMap<>();
        }

        String data = PreferenceHelper.getInstance(AppContextHolder.appContext).getString(READING_TASK_MARK_DATA);
        if (!TextUtils.isEmpty(data)) {
            // Each '_'-separated entry needs at least three ':' parts; shorter entries and empty
            // IDs are dropped. The current user's entry sets mLastUserID, and its seconds load
            // only if the day is today. Every valid entry is kept, whatever its day, so other
            // users' totals are written back on the next pause.
            String[] datas = data.split(DIVIDER_FOR_USERS);
            for (String s : datas) {
                if (!TextUtils.isEmpty(s)) {
                    String[] idAndTime = s.split(DIVIDER);
                    if (idAndTime.length >= 3) {
                        String id = idAndTime[0];
                        if (!TextUtils.isEmpty(id)) {
                            if (id.equalsIgnoreCase(UserInfoModule.getUserId())) {
                                mLastUserID = id;

                                //检查时间数据是否当天
                                if (DateUtils.isToday(idAndTime[1])) {
                                    mReadingTotalTime = Long.parseLong(idAndTime[2]);
                                }
                            }
                            String readDuration = idAndTime[1] + DIVIDER + idAndTime[2];
                            mReadingDataMap.put(id, readDuration);
                        }
                    }
                }
            }
        }
    }

    public synchronized void pause() {
        clear();

        if (mReadingDataMap == null) {
            init();
        }

        //存储起来
        if (!TextUtils.isEmpty(mLastUserID)) {
            // Stamps the current user's total with today's day before serialising, e.g. 660
            // seconds becomes '<today>:660' under that ID.
            mReadingDataMap.put(mLastUserID, DateUtils.getToday() + DIVIDER + mReadingTotalTime);
        }

        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String,String>> entrySetOfMap = mReadingDataMap.entrySet();
        for(Map.Entry<String,String> entry : entrySetOfMap){
            if(entry != null && !TextUtils.isEmpty(entry.getKey())){
                builder.append(entry.getKey());
                builder.append(DIVIDER);
                builder.append(entry.getValue());
                builder.append(DIVIDER_FOR_USERS);
            }
        }

        // Removes the separator appended after the last entry.
        if (builder.lastIndexOf(DIVIDER_FOR_USERS) == builder.length() - 1) {
            builder.deleteCharAt(builder.length() - 1);
        }

        //写入缓存
        PreferenceHelper.getInstance(AppContextHolder.appContext).putString(READING_TASK_MARK_DATA, builder.toString());
    }

    public synchronized void start(Context context) {
        clear();

        // Cancels any running timer first, so repeated start calls never run two timers, then
        // reloads the current user's total.
        checkUserChanged();

        //检查阅读任务状态
        //当登录时
        //从缓存中读取阅读数据

        if (UserInfoModule.isLogin()) {
            // Resuming with more than 600 seconds already counted only raises the config flag; the
            // 10-minute behaviour itself still waits for the next tick.
            if (mReadingTotalTime > READING_TOTAL_TIME_10_MINUTE) {
                AcgTaskConfig.NEED_NOTIFY_UPDATE_TASK_STATUS = true;
            }

            AcgTaskManager.INSTANCE.triggerByBehavior(context, "BEHAVIOR_START_READING", null);
            //判断任务是否需要执行
            if (AcgTaskManager.INSTANCE.needExecuteDailyOrSeedTask(TaskType.TASK_READ_10, "READ_8_MIN")
                    || (AcgTaskManager.INSTANCE.needExecuteDailyOrSeedTask(TaskType.TASK_READ_30, "READ_30_MIN"))
                    || (AcgTaskManager.INSTANCE.needExecuteOneOffTask(TaskType.TASK_ONCE_READ_17_MIN) > 0)
                    || mReadingTotalTime < READING_TOTAL_TIME_30_MINUTE) {
                //构造timer定时任务
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Ticks without network add no time, so offline reading is not counted.
                        if (!NetUtils.isNetworkAvailable(AppContextHolder.appContext)) {
                            return;
                        }

                        // Each tick adds 5 seconds: 121 ticks from zero give 605, the first value
                        // past 600 that can fire BEHAVIOR_READING_10.
                        mReadingTotalTime += 5;

                        if (mReadingTotalTime > READING_TOTAL_TIME_10_MINUTE
                                && AcgTaskManager.INSTANCE.needExecuteDailyOrSeedTask(TaskType.TASK_READ_10, "READ_8_MIN")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_READING_10");
                            // A total more than 60 seconds past the threshold, e.g. 665 after
                            // resuming a saved total, marks the trigger to run silently.
                            if (mReadingTotalTime > READING_TOTAL_TIME_10_MINUTE + 60) {
                                bundle.putBoolean("KEY_EXECUTE_SILENTLY", true);
                            }

                            AcgTaskManager.INSTANCE.triggerByBehavior(context, bundle, null);
                        }

                        if (mReadingTotalTime > READING_TOTAL_TIME_17_MINUTE && AcgTaskManager.INSTANCE.needExecuteOneOffTask(TaskType.TASK_ONCE_READ_17_MIN) > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_READING_17");
                            if (mReadingTotalTime > READING_TOTAL_TIME_17_MINUTE + 60) {
                                bundle.putBoolean("KEY_EXECUTE_SILENTLY", true);
                            }

                            AcgTaskManager.INSTANCE.triggerByBehavior(context, bundle, null);
                        }

                        if (mReadingTotalTime > READING_TOTAL_TIME_30_MINUTE) {
                            if (AcgTaskManager.INSTANCE.needExecuteDailyOrSeedTask(TaskType.TASK_READ_30, "READ_30_MIN")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_READING_30");
                                if (mReadingTotalTime > READING_TOTAL_TIME_30_MINUTE + 60) {
                                    bundle.putBoolean("KEY_EXECUTE_SILENTLY", true);
                                }

                                AcgTaskManager.INSTANCE.triggerByBehavior(context, bundle, null);
                            }
                            // Once past 1800 seconds the timer stops whether or not the 30-minute
                            // task ran, so the total stays fixed until the next start.
                            clear();
                        }
                    }
                };

                // The timer runs when any of the three tasks still needs doing or today's total is
                // under 1800 seconds; the first tick comes after 1 s, then every 5 s.
                mTimer = new Timer();
                mTimer.schedule(mTimerTask, 1000, 5000);
            }
        }
    }

    /**
     * Stops counting without saving; the total stays in memory and is persisted only by pause.
     */
    public synchronized void stop() {
        clear();
    }
}
