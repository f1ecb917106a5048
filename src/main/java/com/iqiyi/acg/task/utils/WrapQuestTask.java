/*
 * Runs a reading countdown across an ordered list of task groups, each timed by a count_down_value
 * ext given in minutes. The constructor sums the total and already-done seconds. setCallback then
 * picks the first unfinished timed group, restores its locally saved seconds and schedules a
 * one-second countdown. Each tick updates the counters, reports them, fires reading milestones and
 * saves progress. When a group ends, it is completed on the server and the next group starts,
 * until none are left and onFinish receives the group count.
 */
package com.iqiyi.acg.task.utils;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.runtime.baseutils.timer.CountdownHandle;
import com.iqiyi.acg.runtime.baseutils.timer.CountdownScheduler;
import com.iqiyi.acg.runtime.baseutils.timer.CountdownTask;
import com.iqiyi.acg.runtime.baseutils.timer.TimerListener;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.acg.task.AcgTaskManagerV2;
import com.iqiyi.dataloader.beans.task.CompleteTaskResult;
import com.iqiyi.dataloader.beans.task.QuestCallback;
import com.iqiyi.dataloader.beans.task.QuestTask;
import com.iqiyi.dataloader.beans.task.TaskListBean;

import io.reactivex.Observer;

import java.util.List;

public class WrapQuestTask implements QuestTask {
    private int taskId;
    private List<TaskListBean.GroupListBean> groups;
    private String channelCode;
    private QuestCallback callback;
    /**
     * Seconds read in the current group. They are restored from and saved to local storage under
     * taskId and channelCode, and reset to 0 for each new group.
     */
    private int accumulatedSeconds = 0;
    private int groupIndex = 0;
    private int groupCount = 0;
    private int totalSeconds = 0;
    /**
     * Seconds counted across all groups, including whole groups already at their daily limit. It
     * can exceed totalSeconds, which is why onTick clamps it.
     */
    private int doneSeconds = 0;
    private int countdownSeconds = 0;
    /**
     * doneSeconds as of the last behavior check, so crossings are detected even when time jumps.
     */
    private int checkedSeconds = 0;

    private CountdownHandle timer;

    public WrapQuestTask(List<TaskListBean.GroupListBean> groups, int taskId) {
        this.groups = groups;
        this.taskId = taskId;
        this.computeTotals();
        // Seeding checkedSeconds with the precomputed done time stops already-finished groups from
        // firing milestone behaviors on the first tick.
        this.checkedSeconds = doneSeconds;
    }

    @Override
    public void cancel() {
        if (callback != null) {
            callback = null;
        }

        if (timer != null) {
            timer.cancel();
        }

        saveProgress();
    }

    @Override
    public void pause() {
        // Nothing is scheduled until setCallback runs, so pause and resume do nothing before that.
        if (timer == null) {
            return;
        }

        timer.pause();
        saveProgress();
    }

    @Override
    public void resume() {
        if (timer == null) {
            return;
        }

        timer.resume();
    }

    @Override
    public void setCallback(@Nullable QuestCallback callback) {
        this.callback = callback;
        startCountdown(findNextGroup());
    }

    private void nextGroup() {
        accumulatedSeconds = 0;
        groupIndex++;
        startCountdown(findNextGroup());
    }

    private void saveProgress() {
        AcgTaskManagerV2.getInstance().saveLocalTime(taskId, channelCode, accumulatedSeconds);
    }

    private void startCountdown(TaskListBean.GroupListBean groupBean) {
        // countdownSeconds ends up 0 here only when no timed group remains, so this ends the task.
        // For example, three groups all at their limit leave groupIndex at 3 and call onFinish(3).
        if (groupIndex >= groupCount - 1 && countdownSeconds <= 0) {
            if (callback != null) {
                callback.onFinish(groupCount);
            }
            return;
        }

        loadCountdown(groupBean);
        // Schedules countdownSeconds worth of ticks one second apart with no delay. Pause
        // awareness is turned on only when the scheduler returns a CountdownTask.
        timer = CountdownScheduler.getInstance().schedule(countdownSeconds * 1000L, 1000L, 0L, new TimerListener() {
            @Override
            public void onTick(long remainingMillis) {
                int newRemaining = (int) (remainingMillis / 1000);
                // Measuring against the previous remaining value counts every second that passed,
                // even if ticks were skipped. From 350 remaining, a tick at 347500 ms gives 347
                // and adds 3 seconds.
                int deltaCount = (countdownSeconds - newRemaining);
                accumulatedSeconds += deltaCount;
                doneSeconds += deltaCount;
                countdownSeconds = newRemaining;

                if (callback != null) {
                    callback.onTick(countdownSeconds, Math.min(doneSeconds, totalSeconds), totalSeconds, groupIndex, groupCount);
                }

                triggerBehavior();
                saveProgress();
            }

            @Override
            public void onFinish() {
                // Counts and sign days are raised locally before the server call; a successful
                // response then overwrites signDays with the server's value.
                groupBean.setProcessCount(groupBean.getProcessCount() + 1);
                groupBean.setSignDays(groupBean.getSignDays() + 1);
                completeGroupTask(groupBean);
                nextGroup();
            }
        });

        if (timer instanceof CountdownTask) {
            ((CountdownTask) timer).setPauseAware(true);
        }
    }

    /**
     * Restores the current group's saved seconds, capped at its countdown length, and deducts
     * them. A 10-minute group with 250 saved seconds adds 250 to doneSeconds and leaves 350; with
     * 900 saved, the value is capped to 600 and leaves 0.
     */
    private void loadCountdown(TaskListBean.GroupListBean groupBean) {
        if (groupBean == null || TextUtils.isEmpty(groupBean.getChannelCode())) {
            accumulatedSeconds = 0;
        } else {
            // 恢复本地记录的已读时长，不超过该分组的倒计时
            accumulatedSeconds = AcgTaskManagerV2.getInstance().getLocalTime(taskId, groupBean.getChannelCode());

            List<TaskListBean.ExtsBean> bizExts = groupBean.getExts();
            if (bizExts != null) {
                for (TaskListBean.ExtsBean extsBean : bizExts) {
                    if (extsBean == null) {
                        continue;
                    }

                    if (TextUtils.equals(extsBean.getName(), "count_down_value")) {
                        if (!TextUtils.isEmpty(extsBean.getValue())) {
                            int bizSeconds = Integer.valueOf(extsBean.getValue()) * 60;
                            accumulatedSeconds = Math.min(accumulatedSeconds, bizSeconds);
                            break;
                        }
                    }
                }
            }
        }

        // checkedSeconds is not moved here, so restored time can make the next tick's behavior
        // check cross a milestone.
        doneSeconds += accumulatedSeconds;
        countdownSeconds = Math.max(countdownSeconds - accumulatedSeconds, 0);
    }

    private void completeGroupTask(final TaskListBean.GroupListBean bean) {
        if (bean == null) {
            return;
        }

        AcgTaskManagerV2.getInstance().completeTask(bean.getChannelCode())
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<CompleteTaskResult>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(CompleteTaskResult result) {
                        bean.setSignDays(result.getSignDays());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Every count_down_value ext with a value adds its minutes times 60 to totalSeconds, and also
     * to doneSeconds when the group is at its daily limit. Groups of 5 and 10 minutes, with the
     * first finished, give 900 total and 300 done. A non-numeric value throws
     * NumberFormatException from the constructor.
     */
    private void computeTotals() {
        if (groups == null || groups.isEmpty()) {
            return;
        }

        groupCount = groups.size();
        for (TaskListBean.GroupListBean group : groups) {
            if (group == null || group.getExts() == null || group.getExts().isEmpty()) {
                continue;
            }

            for (TaskListBean.ExtsBean ext : group.getExts()) {
                if (ext == null) {
                    continue;
                }

                if (TextUtils.equals("count_down_value", ext.getName())) {
                    if (!TextUtils.isEmpty(ext.getValue())) {
                        int bizSeconds = Integer.valueOf(ext.getValue()) * 60;
                        if (group.getProcessCount() >= group.getLimitPerDay()) {
                            doneSeconds += bizSeconds;
                        }

                        totalSeconds += bizSeconds;
                    }
                }
            }
        }
    }

    private void triggerBehavior() {
        // Each event fires when done time crosses 600 s or 1800 s since the last check.
        int previous = checkedSeconds;
        checkedSeconds = doneSeconds;
        // Both checks compare against the same previous value, so a single jump from below 600 to
        // 1800 or more fires the 30-minute behavior and then the 10-minute one.
        if (previous < 30 * 60 && doneSeconds >= 30 * 60) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_READING_30");
            AcgTaskManager.INSTANCE.triggerByBehavior(ActivityStackManager.getTopActivity(), bundle, null);
        }
        if (previous < 10 * 60 && doneSeconds >= 10 * 60) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_READING_10");
            AcgTaskManager.INSTANCE.triggerByBehavior(ActivityStackManager.getTopActivity(), bundle, null);
        }
    }

    // 从当前下标开始找到下一个未完成且带倒计时的分组
    private TaskListBean.GroupListBean findNextGroup() {
        if (groups == null || groups.isEmpty()) {
            channelCode = "";
            return null;
        }

        TaskListBean.GroupListBean nextBean = null;
        // Resetting to 0 lets the result show whether a timed group was found. Groups that are
        // null, at their daily limit, without exts or without a positive value are skipped, and
        // the last matching ext in a group wins.
        countdownSeconds = 0;
        // groupIndex advances in place, so on return it points at the chosen group, or equals
        // groupCount when none qualifies. For example, groups [done, 5 min] searched from index 0
        // stop at 1 with 300 seconds.
        for (; groupIndex < groupCount; groupIndex++) {
            nextBean = groups.get(groupIndex);
            if (nextBean == null) {
                continue;
            }

            if (nextBean.getProcessCount() >= nextBean.getLimitPerDay()) {
                continue;
            }

            if (nextBean.getExts() == null) {
                continue;
            }

            for (TaskListBean.ExtsBean ext : nextBean.getExts()) {
                if (ext == null) {
                    continue;
                }

                if (TextUtils.equals("count_down_value", ext.getName())) {
                    if (!TextUtils.isEmpty(ext.getValue())) {
                        countdownSeconds = Integer.valueOf(ext.getValue()) * 60;
                    }
                }
            }

            if (countdownSeconds > 0) {
                break;
            }
        }

        if (countdownSeconds <= 0) {
            nextBean = null;
        }

        if (nextBean != null) {
            channelCode = nextBean.getChannelCode();
        }

        return nextBean;
    }
}
