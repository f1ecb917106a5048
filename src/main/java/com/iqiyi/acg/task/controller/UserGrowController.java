/*
 * Holds the user's point task data in a lazily created singleton and loads it from the score API,
 * either at once or after a delay. A load replaces the stored UserPointTask, tells the caller's
 * listener, updates UserTaskInfoCache and posts the data on the default EventBus. Other code then
 * reads it through getDailyTask, getFirstFreeTask or getUserPointTask.
 */
package com.iqiyi.acg.task.controller;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.task.api.ScoreApi;
import com.iqiyi.acg.task.utils.TaskCenterUtils;
import com.iqiyi.acg.task.utils.UserTaskInfoCache;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserGrowController {
    private UserPointTask userPointTask;
    private ScoreApi userTaskApi;
    private Disposable timerDisposable;

    public static UserGrowController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class puts off creating the instance until getInstance first touches it. Class
     * initialization runs once, so only one instance is built.
     */
    private static class SingletonHolder {
        private static final UserGrowController INSTANCE = new UserGrowController();
    }

    private UserGrowController() {
        userTaskApi = AcgApiFactory.createApi(ScoreApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public UserPointTask getUserPointTask() {
        return userPointTask;
    }

    /**
     * Searches the task groups in a fixed order (free, continuous, one-off, daily, then fun gift)
     * and returns the first bean whose type matches. A type found in both the free and daily
     * groups resolves to the free one. Returns null for a null type or before any data has loaded.
     */
    public UserPointTask.DataBean.DailyTaskBean getDailyTask(TaskType taskType) {
        UserPointTask.DataBean.DailyTaskBean task = null;
        if (null != taskType && null != userPointTask && userPointTask.getData() != null) {
            task = findDailyTask(taskType.getTaskType(), userPointTask.getData().getFree_task());
            if (null == task) {
                task = findDailyTask(taskType.getTaskType(), userPointTask.getData().getContinuous_task());
            }
            if (null == task) {
                task = findDailyTask(taskType.getTaskType(), userPointTask.getData().getOneoff_task());
            }
            if (null == task) {
                task = findDailyTask(taskType.getTaskType(), userPointTask.getData().getDaily_task());
            }
            if (null == task) {
                task = findDailyTask(taskType.getTaskType(), userPointTask.getData().getFun_gift());
            }
        }

        return task;
    }

    /**
     * A linear scan that returns the first bean with a matching type. Null and empty lists give
     * null, and null entries are skipped.
     */
    private UserPointTask.DataBean.DailyTaskBean findDailyTask(int task, List<UserPointTask.DataBean.DailyTaskBean> data) {
        if (!CollectionUtils.isEmpty(data)) {
            for (UserPointTask.DataBean.DailyTaskBean bean: data) {
                if (null == bean) {
                    continue;
                }

                if (bean.getTask_type() == task) {
                    return bean;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first free task by position, not by type; null when there is no data or the free
     * list is empty.
     */
    public UserPointTask.DataBean.DailyTaskBean getFirstFreeTask() {
        if (null != userPointTask && null != userPointTask.getData()
                && null != userPointTask.getData().getFree_task()
                && userPointTask.getData().getFree_task().size() > 0) {
            return userPointTask.getData().getFree_task().get(0);
        }

        return null;
    }

    public interface UserTaskListener {
        void onTaskLoaded(UserPointTask userPointTask);
        void onLoadFailed();
    }

    public void loadUserTasks(final UserTaskListener getUserTaskListener) {
        loadUserTasksDelayed(getUserTaskListener, 0);
    }

    /**
     * A delay of zero or less sends the request at once. Otherwise a one-shot timer fires after
     * delay milliseconds (3000 waits three seconds), and the headers are read when it fires, so
     * changes during the wait are picked up.
     */
    public void loadUserTasksDelayed(final UserTaskListener getUserTaskListener, long delay) {
        if (delay <= 0) {
            Map<String, String> params = TaskCenterUtils.getHttpHeaders();
            requestUserTasks(params, getUserTaskListener);
        } else {
            Observable.timer(delay, TimeUnit.MILLISECONDS).subscribe(new Observer<Long>() {
                private Disposable ownDisposable;

                @Override
                public void onSubscribe(Disposable d) {
                    ownDisposable = d;
                    // timerDisposable always holds the handle of the most recently started timer.
                    timerDisposable = d;
                }

                @Override
                public void onNext(Long data) {
                }

                @Override
                public void onError(Throwable e) {
                    RxUtils.dispose(ownDisposable);
                    // Cleared only if it still points at this timer, so a timer started later
                    // keeps its handle.
                    if (timerDisposable == ownDisposable) {
                        timerDisposable = null;
                    }
                    // The listener is called here without a null check, so delayed callers supply
                    // one.
                    getUserTaskListener.onLoadFailed();
                }

                // The timer emits once and then completes; the request is sent here rather than in
                // onNext.
                @Override
                public void onComplete() {
                    RxUtils.dispose(ownDisposable);
                    if (timerDisposable == ownDisposable) {
                        timerDisposable = null;
                    }
                    Map<String, String> params = TaskCenterUtils.getHttpHeaders();
                    requestUserTasks(params, getUserTaskListener);
                }
            });
        }
    }

    private void requestUserTasks(Map<String, String> headerParams, final UserTaskListener getUserTaskListener) {
        userTaskApi.getScoreTask(headerParams).enqueue(new Callback<UserPointTask>() {
            @Override
            public void onResponse(Call<UserPointTask> call, Response<UserPointTask> response) {
                // The stored data takes whatever body arrives. Retrofit leaves body() null for a
                // non-2xx status, so such a response clears it and reaches the listener,
                // UserTaskInfoCache and the event as null.
                userPointTask = response.body();
                if (getUserTaskListener != null) {
                    // The caller's listener runs before the shared cache and event are updated, so
                    // other subscribers see the new data after this callback.
                    getUserTaskListener.onTaskLoaded(userPointTask);
                }
                UserTaskInfoCache.INSTANCE.update(userPointTask);
                EventBus.getDefault().post(new ValueHolder(40, userPointTask));
            }

            @Override
            public void onFailure(Call<UserPointTask> call, Throwable t) {
                // Only network or conversion failures arrive here, and the stored data is left as
                // it was.
                if (getUserTaskListener != null) {
                    getUserTaskListener.onLoadFailed();
                }
            }
        });
    }
}
