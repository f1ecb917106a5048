/*
 * Schedules delayed pingback sends using one system alarm at a time. add() merges each requested
 * send time into a sorted list and rearms the alarm only when the earliest time changes.
 * stripAndReset() drops times that have passed and arms the alarm for the next remaining one, and
 * findMaxToDelete() calls it with the latest DELAY target time of a batch. Every alarm uses the
 * same PendingIntent broadcast to PingbackReceiver, so one cancel clears whatever is pending,
 * while enableReceiver() and cancelAll() switch that receiver component on and off.
 */
package org.velreren.android.pingback.internal;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.PbSendPolicy;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackReceiver;
import org.velreren.android.pingback.internal.logger.PingbackLog;

public class DelayManager {
    private static final String TAG ="PingbackManager.DelayManager";
    // 如果间隔小于5秒就认为时间一样
    private static final long MIN_INTERVAL = 5000l;// 5秒

    //由系统AlarmManager分发的按时间点排序的所有targetTime列表
    private LinkedList<Long> mTargetTimeList = new LinkedList<>();

    private Context mContext;
    private AlarmManager mAlarmManager;

    @SuppressLint("WrongConstant")
    public DelayManager(@NonNull Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 增加targetTime，判断targetTime是否应该由系统AlarmManager分发，如果是，将targetTime传给AlarmManager
     * 如果targetTime小于<targetTimeList>中的所有时间点，除了插入<targetTimeList>中还需要更新系统AlarmManager的通知
     * @param targetTime
     */
    public synchronized void add(long targetTime) {
        // Times within MIN_INTERVAL of the first or last entry are merged instead of added. For
        // example, with the list [100000], adding 97000 is dropped. Adding 103000 replaces the
        // head and moves the alarm to 103000. Adding 94000 becomes the new head and the new alarm,
        // and adding 200000 is appended while the alarm stays at 100000.
        long needSetAlarmTimeMS = -1;// 需要设置到AlarmManager的新时间点
        if(mTargetTimeList.isEmpty()) {// 如果当前<targetTimeList>为空
            mTargetTimeList.addFirst(targetTime);// 将targetTime插入到<targetTimeList>中
            needSetAlarmTimeMS = targetTime;// 需要将targetTime设置给AlarmManager
        } else {// 否则<targetTimeList>非空
            long firstTargetTime = mTargetTimeList.getFirst();// 获取当前<targetTimeList>中的首个时间点
            long firstMAxTime = firstTargetTime + MIN_INTERVAL;// 首个时间点MIN_INTERVAL毫秒之后的时间
            if(targetTime < firstTargetTime - MIN_INTERVAL) {// 如果targetTime比<targetTimeList>中首个时间点MIN_INTERVAL毫秒之前还早
                mTargetTimeList.addFirst(targetTime);// 将targetTime插入<targetTimeList>中，插入为首个
                needSetAlarmTimeMS = targetTime;// 需要将targetTime设置给AlarmManager
            } else if(targetTime <= firstTargetTime) {// 否则，如果targetTime不晚于<targetTimeList>中首个时间点
                // 与首个时间点足够接近，不更新<targetTimeList>
            } else if(targetTime <= firstMAxTime) {// 否则，如果targetTime在<targetTimeList>中首个时间点之后MIN_INTERVAL毫秒以内
                mTargetTimeList.removeFirst();// 移除<targetTimeList>中首个时间点
                mTargetTimeList.addFirst(targetTime);// 进而，将targetTime插入到<targetTimeList>中，插入为首个
                needSetAlarmTimeMS = targetTime;// 需要将targetTime设置给AlarmManager
            } else if(mTargetTimeList.size() == 1) {// 否则，如果targetTime比<targetTimeList>中首个时间点要晚，且，<targetTimeList>只有首个时间点
                mTargetTimeList.addLast(targetTime);// 将targetTime插入到<targetTimeList>中，插入为最后
                needSetAlarmTimeMS = -1;// 不需要将targetTime设置给AlarmManager，因为targetTime比首个时间点晚
            } else {// 否则，targetTime比首个时间点晚MIN_INTERVAL毫秒以上，需要与最后一个时间点比较
                long lastTargetTime = mTargetTimeList.getLast();
                long lastMinTime = lastTargetTime - MIN_INTERVAL;// <targetTimeList>中最后一个时间点MIN_INTERVAL毫秒之前的时间
                // Only the first and last entries are checked for closeness, so a time landing
                // between them is inserted and re-sorted even when it lies near a middle entry.
                if(targetTime < lastMinTime) {// 如果targetTime比<targetTimeList>中最后一个时间点早的多，即落在<targetTimeList>中间
                    mTargetTimeList.addLast(targetTime);// 将targetTime加入<targetTimeList>中
                    Collections.sort(mTargetTimeList);// 进而，将<targetTimeList>重新按先后顺序排列好
                    needSetAlarmTimeMS = -1;// 不需要将targetTime设置给AlarmManager，因为它比首个时间点晚
                } else if(targetTime <= lastTargetTime) {// 否则，如果targetTime比<targetTimeList>中最后一个时间点早的不多
                    // 与最后一个时间点足够接近，不更新<targetTimeList>
                } else if(targetTime <= lastTargetTime + MIN_INTERVAL) {// 否则，如果targetTime比<targetTimeList>中最后一个时间点稍晚
                    mTargetTimeList.removeLast();// 移除<targetTimeList>中最后一个时间点
                    mTargetTimeList.addLast(targetTime);// 进而，将targetTime插入到<targetTimeList>中，插入为最后
                    needSetAlarmTimeMS = -1;// 但不需要将targetTime设置给AlarmManager，因为最晚的就属它
                } else {// 剩下的就是targetTime比<targetTimeList>中所有时间点都晚的情况了
                    mTargetTimeList.addLast(targetTime);// 将targetTime加入<targetTimeList>中
                    Collections.sort(mTargetTimeList);// 进而，将<targetTimeList>重新按先后顺序排列好
                    needSetAlarmTimeMS = -1;// 不需要将targetTime设置给AlarmManager，因为最晚的就属它
                }
            }
        }
        // A value of -1 means the current alarm is left as it is; otherwise the old alarm is
        // cancelled before the new one is set, so the shared PendingIntent carries the new time.
        if (needSetAlarmTimeMS > 0) {
            PingbackLog.v(TAG,"A new targetTime is added, updating alarm");
            // 停止原有计划任务
            cancelAlarm(mContext, mAlarmManager);
            // 启动计划任务
            startAlarm(mContext, mAlarmManager, needSetAlarmTimeMS);
        } else {
            PingbackLog.v(TAG,"New targetTime is later than current alarm, no need to update");
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG,"[AFTER ADD] Current mTargetTimeList: ", String.valueOf(mTargetTimeList));
        }
    }


    /** 找出最大的时间
     * @param actionList
     */
    public void findMaxToDelete(@NonNull List<Pingback> actionList) {
        // Because maxMs starts at 0, a batch with no DELAY pingbacks, or with only non-positive
        // target times, leaves both the list and the alarm untouched.
        long maxMs = 0;
        for (Pingback pingback : actionList) {
            if ((pingback.getSendPolicy() == PbSendPolicy.DELAY)
                    && pingback.getSendTargetTimeMillis() > maxMs) {
                maxMs = pingback.getSendTargetTimeMillis();
            }
        }
        if (maxMs > 0) {
            //找到最大的时间后，开始重新设置
            PingbackLog.v(TAG,"Update alarm to match the max targetTime: ", maxMs);
            // Example: DELAY pingbacks due at 120000 and 150000 give maxMs 150000, so every stored
            // time up to 150000 (or up to now, if later) is dropped and the alarm moves to the
            // next later time.
            stripAndReset(maxMs);
        }
    }


    /**
     * 剔除已经到期的targetTime，
     * 找到下一个在指定时间之后的targetTime（如果有），并重新设置给AlarmManager
     * @param deleteMaxMs 删除队列中的 不晚于 该时间戳 的项
     */
    public synchronized void stripAndReset(long deleteMaxMs) {
        // 先重置AlarmManager准备重启
        cancelAlarm(mContext, mAlarmManager);

        // The alarm has already been cancelled at this point, so an empty list leaves no alarm
        // armed until add() is called again.
        if (mTargetTimeList.isEmpty()) {
            return;
        }
        long now = System.currentTimeMillis();
        //如果回调延迟了，使用当前时间
        long currentMs = deleteMaxMs < now ? now : deleteMaxMs;
        Iterator<Long> it = mTargetTimeList.iterator();
        while (it.hasNext()) {
            long targetTime = it.next();
            // The list is sorted, so the first later entry is the earliest pending time and the
            // loop stops there, leaving the rest in place.
            if (targetTime > currentMs) {// 只要第一个比currentMs晚的
                startAlarm(mContext, mAlarmManager, targetTime);
                break;
            } else {
                it.remove();// 移除不晚于currentMs的时间点
            }
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG,"[AFTER STRIPE] Current mTargetTimeList: ", String.valueOf(mTargetTimeList));
        }
    }


    public void enableReceiver() {
        updateReceiverComponent(mContext, true);
    }

    public void cancelAll() {
        // Cancels the alarm and disables the receiver but leaves mTargetTimeList as it is.
        cancelAlarm(mContext, mAlarmManager);
        updateReceiverComponent(mContext, false);
    }


    //
    // Static methods
    //


    private static PendingIntent getPendingIntent(@NonNull Context context, long targetTime, boolean cancel) {
        // Intent matching ignores extras, so with the same action, target and requestCode 0 every
        // call refers to one PendingIntent. FLAG_UPDATE_CURRENT rewrites its pingback_target_time
        // extra, and FLAG_NO_CREATE only looks up an existing one, returning null when none
        // exists.
        Intent intent = new Intent(context, PingbackReceiver.class);
        intent.setAction("org.velreren.android.pingback.action.DELAY_TIME_UP");
        intent.putExtra("pingback_target_time", targetTime);
        return PendingIntent.getBroadcast(
                context,
                0,// requestCode
                intent,
                cancel ? PendingIntent.FLAG_NO_CREATE : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void startAlarm(@NonNull Context context, @NonNull AlarmManager alarmManager, long targetTime) {
        try {
            PingbackLog.v(TAG,"Starting new alarm: ", targetTime, "(", (targetTime - System.currentTimeMillis()), ")");
            // RTC uses wall-clock time and does not wake the device, so the broadcast can arrive
            // after targetTime.
            alarmManager.set(AlarmManager.RTC, targetTime, getPendingIntent(context, targetTime, false));
        } catch (Exception e) {
            // Failures are logged and swallowed unless debug logging is on, in which case they are
            // rethrown; the list change made by the caller stays either way.
            PingbackLog.e(TAG, e);
            if (PingbackLog.isDebug()) {
                throw e;
            }
        }
    }

    private static void cancelAlarm(@NonNull Context context, @NonNull AlarmManager alarmManager) {
        try {
            // The -1 extra does not matter here: with FLAG_NO_CREATE the call only finds the
            // existing PendingIntent, and a null result means there is no alarm to cancel.
            PendingIntent pendingIntent = getPendingIntent(context, -1, true);
            if (pendingIntent != null) {
                PingbackLog.v(TAG,"Canceling existing alarms...");
                alarmManager.cancel(pendingIntent);
                // Cancelling the PendingIntent itself makes the next FLAG_NO_CREATE lookup return
                // null until startAlarm() creates a new one.
                pendingIntent.cancel();
            }
        } catch (Exception e) {
            PingbackLog.e(TAG, e);
            if (PingbackLog.isDebug()) {
                throw e;
            }
        }
    }

    private static void updateReceiverComponent(@NonNull Context context, boolean enable) {
        PingbackLog.v(TAG,(enable ? "Enable " : "Disable "), "PingbackReceiver");
        ComponentName receiver = new ComponentName(context, PingbackReceiver.class);
        // DONT_KILL_APP keeps the app process running while the receiver's enabled state changes;
        // while the receiver is disabled, the alarm broadcast is not delivered to
        // PingbackReceiver.
        context.getPackageManager().setComponentEnabledSetting(receiver,
                enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}
