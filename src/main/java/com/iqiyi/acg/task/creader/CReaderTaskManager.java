/*
 * Keeps the list of reader tasks and reports their state and progress to a single
 * TaskStateListener. The tasks are fetched from one of two TaskSources chosen by login status, on
 * the io scheduler, and stored on the main thread, moving state from PREPARING to READY or FAILED.
 * Loading starts in the constructor, so a listener set later is sent the current state right away
 * by setListener. Progress updates from onTaskProgress, and the marking of pending tasks as
 * finished, go back to the active source on io threads. Each notification sends the state followed
 * by a progress summary: done count, total, index of the current task, and the task itself.
 */
package com.iqiyi.acg.task.creader;

import com.iqiyi.acg.componentmodel.task.callback.TaskProgressCallback;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.task.creader.bean.CReaderTask;
import com.iqiyi.acg.task.creader.bean.CReaderTaskManagerState;
import com.iqiyi.acg.task.creader.synchronize.TaskSource;
import com.iqiyi.acg.task.creader.synchronize.TaskSourceFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CReaderTaskManager {
    /**
     * Both sources are created once by the factory and never replaced; only activeSource switches
     * between them.
     */
    private final TaskSource localSource;
    private final TaskSource remoteSource;
    /**
     * Stays null until the first updateActiveSource call in loadTasks, and is read later from io
     * threads when finishing tasks and reporting progress.
     */
    private TaskSource activeSource;

    private CReaderTaskManagerState state = CReaderTaskManagerState.PREPARING;

    /**
     * Null before a load succeeds and after a failed load; both findCurrentTask and notifyProgress
     * treat null as no tasks.
     */
    private List<CReaderTask> tasks;

    private TaskStateListener listener;
    private TaskProgressCallback callback;

    public CReaderTaskManager() {
        this(new TaskSourceFactory());
    }

    public CReaderTaskManager(TaskSourceFactory factory) {
        localSource = factory.createLocalSource();
        remoteSource = factory.createRemoteSource();
        loadTasks();
    }

    /**
     * Picks localSource when logged in and remoteSource otherwise, returning true only when it
     * assigns. Example: activeSource is remoteSource and the user is now logged in, so isLogin is
     * true and (activeSource==localSource) is false; they differ, activeSource becomes
     * localSource, and true is returned. loadTasks ignores the result.
     */
    private boolean updateActiveSource() {
        boolean isLogin = UserInfoModule.isLogin();
        if (activeSource == null || isLogin != (activeSource==localSource)) {
            activeSource = isLogin ? localSource : remoteSource;
            return true;
        } else {
            return false;
        }
    }

    private void loadTasks() {
        // During construction no listener is set yet, so this notification reaches nobody; it
        // matters only if loading is run again later.
        state = CReaderTaskManagerState.PREPARING;
        notifyListener();

        updateActiveSource();

        Observable
                .create(new ObservableOnSubscribe<List<CReaderTask>>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<List<CReaderTask>> e)
                            throws Exception {
                        // Runs on an io thread. A list that CollectionUtils reports as empty is
                        // turned into an error, so an empty result ends in FAILED rather than
                        // READY with no tasks.
                        List<CReaderTask> tasks = activeSource.fetchTasks();
                        if (!CollectionUtils.isEmpty(tasks)) {
                            e.onNext(tasks);
                            e.onComplete();
                        } else {
                            e.onError(new Exception(""));
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CReaderTask>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<CReaderTask> cReaderTasks) {
                        // Runs on the main thread, so tasks and state are only replaced there.
                        tasks = cReaderTasks;
                        state = CReaderTaskManagerState.READY;
                        notifyListener();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Clearing tasks on failure makes the next progress report send total -1
                        // and no current task.
                        tasks = null;
                        state = CReaderTaskManagerState.FAILED;
                        notifyListener();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void refresh() {
        notifyCurrentTask();
    }

    private void notifyListener() {
        if (null != listener) {
            listener.onStateChanged(state);
        }

        notifyCurrentTask();
    }

    /**
     * Finding the current task also schedules completion of any pending-finish tasks, as a side
     * effect of findCurrentTask. That is skipped when no listener is set.
     */
    private void notifyCurrentTask() {
        if (null == listener) {
            return;
        }

        CReaderTask task = findCurrentTask(tasks);
        notifyProgress(task);
    }

    /**
     * Expects a non-null list. Pending tasks are collected on the calling thread and then finished
     * on an io thread, where each is checked again before activeSource.finishTask is called and
     * its result stored in mFinished. When nothing is pending, nothing is scheduled.
     */
    private void finishPendingTasks(List<CReaderTask> tasks) {
        final List<CReaderTask> pending = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            CReaderTask task = tasks.get(i);
            if (null != task && task.isPendingFinish()) {
                pending.add(task);
            }
        }
        if (!CollectionUtils.isEmpty(pending)) {
            // 线程池执行
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pending.size(); i++) {
                        CReaderTask task = pending.get(i);
                        if (task.isPendingFinish()) {
                            task.mFinished = activeSource.finishTask(task);
                        }
                    }
                }
            });
        }
    }

    /**
     * time is the remaining time and mTime becomes the elapsed part: with mDuration 60 and time
     * 15, mTime is 45. At time 0 the callback hears of the finish, pending tasks are finished, and
     * progress is sent for this task.
     */
    public void onTaskProgress(final CReaderTask task, long time) {
        task.mTime = task.mDuration - time;
        if (time == 0) {
            if (callback != null) {
                callback.onFinished(task.mChannelCode, task.mTaskType);
            }
            finishPendingTasks(tasks);
            notifyProgress(task);
        }

        // Progress is reported to the active source on every call, including the final one at time
        // 0.
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (null != activeSource) {
                    activeSource.reportProgress(task);
                }
            }
        });
    }

    /**
     * Pushing the current state at once lets a listener attached after loading has finished catch
     * up.
     */
    public void setListener(TaskStateListener listener) {
        this.listener = listener;
        notifyListener();
    }

    public void setCallback(TaskProgressCallback callback) {
        this.callback = callback;
    }

    public List<CReaderTask> getTasks() {
        return tasks;
    }

    /**
     * Any ongoing task wins over every waiting one, whatever their order. Example: [finished,
     * waiting, ongoing] returns the ongoing task at index 2; with no ongoing or waiting task, the
     * result is null.
     */
    private CReaderTask findCurrentTask(List<CReaderTask> tasks) {
        if (null == tasks) {
            return null;
        }
        finishPendingTasks(tasks);
        for (int i = 0; i < tasks.size(); i++) {
            CReaderTask task = tasks.get(i);
            if (null != task && task.isOnGoing()) {
                return task;
            }
        }
        for (int i = 0; i < tasks.size(); i++) {
            CReaderTask task = tasks.get(i);
            if (null != task && task.isWaiting()) {
                return task;
            }
        }
        return null;
    }

    /**
     * done counts tasks that are finished or pending finish, and index is found by identity.
     * Example: 3 tasks with the first finished and the second current gives done 1, total 3, index
     * 1. With tasks null the listener gets 0, -1, -1; a current task missing from the list leaves
     * index at -1.
     */
    private void notifyProgress(CReaderTask current) {
        if (null == listener) {
            return;
        }
        int done = 0;
        int total = -1;
        int index = -1;
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                CReaderTask task = tasks.get(i);
                if (task.isFinished() || task.isPendingFinish()) {
                    done = done + 1;
                }
                if (current != null && task == current) {
                    index = i;
                }
            }
            total = tasks.size();
        }
        listener.onProgressChanged(done, total, index, current);
    }

}
