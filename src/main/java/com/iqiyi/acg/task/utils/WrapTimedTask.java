/*
 * Counts reading time toward a server timed task for one book. The constructor asks the server
 * whether the book's content type has a timed task. A positive answer starts a countdown for the
 * target minutes, less any time saved locally for that task and book. Elapsed seconds are saved on
 * every tick, pause and cancel. When the target is reached, the task is completed on the server
 * and any reward message is shown as a toast.
 */
package com.iqiyi.acg.task.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.timer.CountdownHandle;
import com.iqiyi.acg.runtime.baseutils.timer.CountdownScheduler;
import com.iqiyi.acg.runtime.baseutils.timer.CountdownTask;
import com.iqiyi.acg.runtime.baseutils.timer.TimerListener;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.task.AcgTaskManagerV2;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.beans.task.QuestCallback;
import com.iqiyi.dataloader.beans.task.QuestTask;
import com.iqiyi.dataloader.beans.task.TimedTaskBean;

import io.reactivex.Observer;

public class WrapTimedTask implements QuestTask {
    private String bookId;
    private int contentType;
    private TimedTaskBean taskBean;
    private int elapsedSeconds = 0;
    private int remainingSeconds = 0;
    private CountdownHandle timer;
    /**
     * Held so that cancel can dispose the pending lookup and keep a late response from starting a
     * timer.
     */
    private io.reactivex.disposables.Disposable loadDisposable;

    public WrapTimedTask(String bookId, int contentType) {
        this.bookId = bookId;
        this.contentType = contentType;
        loadTaskInfo();
    }

    @Override
    public void cancel() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (timer != null) {
            timer.cancel();
        }

        saveElapsed();
    }

    @Override
    public void pause() {
        if (timer == null) {
            return;
        }

        timer.pause();
        saveElapsed();
    }

    @Override
    public void resume() {
        if (timer == null) {
            return;
        }

        timer.resume();
    }

    /**
     * Progress is never reported to a callback; the countdown starts from the load response
     * instead.
     */
    @Override
    public void setCallback(@Nullable QuestCallback callback) {
        // nothing
    }

    private void loadTaskInfo() {
        AcgTaskManagerV2.getInstance().isReadTask(bookId, resolveTaskType())
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<TimedTaskBean>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(TimedTaskBean bean) {
                        taskBean = bean;
                        startTimer();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void saveElapsed() {
        // Until the lookup returns there is no task ID to key on, so nothing is saved.
        if (taskBean == null) {
            return;
        }

        AcgTaskManagerV2.getInstance().saveTimedTaskTime(String.valueOf(taskBean.getTaskId()), bookId, elapsedSeconds);
    }

    private void startTimer() {
        if (taskBean == null || !taskBean.isTask()) {
            return;
        }

        // For example, a 5-minute target with 120 seconds saved gives 300 - 120 = 180 seconds to
        // count down; a saved value at or above the target gives 0.
        remainingSeconds = taskBean.getTargetValue() * 60;
        elapsedSeconds = AcgTaskManagerV2.getInstance().getTimedTaskTime(String.valueOf(taskBean.getTaskId()), bookId);
        remainingSeconds = Math.max(remainingSeconds - elapsedSeconds, 0);

        // When the target is already met, completion is requested at once and no timer is
        // scheduled, so pause and resume do nothing.
        if (remainingSeconds == 0) {
            completeTimedTask2();
            return;
        }

        timer = CountdownScheduler.getInstance().schedule(remainingSeconds * 1000L, 1000L, 0L, new TimerListener() {
            @Override
            public void onTick(long remainingMillis) {
                int tickSeconds = (int) (remainingMillis / 1000);
                // The difference from the last remaining value counts every elapsed second, even
                // if ticks were skipped.
                int deltaCount = remainingSeconds - tickSeconds;
                elapsedSeconds += deltaCount;
                remainingSeconds = (int) (remainingMillis / 1000);
                saveElapsed();
            }

            @Override
            public void onFinish() {
                completeTimedTask2();
                // Setting elapsed to the full target after completing means a later lookup for the
                // same task and book starts with nothing left to count.
                elapsedSeconds = taskBean.getTargetValue() * 60;
                saveElapsed();
            }
        });

        if (timer instanceof CountdownTask) {
            ((CountdownTask) timer).setPauseAware(true);
        }
    }

    /**
     * Content type 2 maps to the animation reading task; every other value maps to comic reading.
     */
    private int resolveTaskType() {
        if (contentType == 2) {
            return TimedTaskBean.ANIMATION_READING_TASK;
        } else {
            return TimedTaskBean.COMIC_READING_TASK;
        }
    }

    private void completeTimedTask2() {
        if (taskBean == null) {
            return;
        }

        // Errors are ignored, and an empty award message shows no toast.
        AcgTaskManagerV2.getInstance().completeTimedTask(resolveTaskType())
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(String awardMsg) {
                        if (TextUtils.isEmpty(awardMsg)) {
                            return;
                        }

                        RewardUtil.INSTANCE.timedTaskRewardToast(AppGlobals.appContext, awardMsg);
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
