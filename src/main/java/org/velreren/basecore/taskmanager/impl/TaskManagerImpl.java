/*
 * Single shared TaskManager that routes work by kind. Queued requests go to SchedulerManager,
 * synchronous requests and direct tasks go straight to the TaskExecutor, and lookups and
 * cancellation go through TaskContainer. In launch test mode, TaskTester may filter a request or
 * task out before it reaches any of these paths.
 */
package org.velreren.basecore.taskmanager.impl;

import android.os.Looper;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.taskmanager.State;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.executor.TaskExecutor;
import org.velreren.basecore.taskmanager.impl.executor.TaskManagerExecutor;
import org.velreren.basecore.taskmanager.impl.model.TaskContainer;
import org.velreren.basecore.taskmanager.impl.test.TaskTester;

public class TaskManagerImpl extends TaskManager {

    /**
     * volatile together with the double-checked lock in getInstance, so other threads see a fully
     * built instance.
     */
    private static volatile TaskManagerImpl sInstance = null;
    private static final Object sLock = new Object();

    private TaskExecutor mTaskExecutor;
    private TaskContainer mTaskContainer;
    private SchedulerManager mSchedulerManager;

    private TaskManagerImpl() {
        mTaskExecutor = TaskManagerExecutor.getInstance();
        mTaskContainer = TaskContainer.getInstance();
        // Passing this lets SchedulerManager reach getTaskExecutor when it dispatches.
        mSchedulerManager = new SchedulerManager(this);
    }

    public static TaskManagerImpl getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new TaskManagerImpl();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void enqueue(@NonNull List<? extends TaskRequest> requests) {

        // The filtered copy is used only in launch test mode; otherwise the caller's list goes to
        // the scheduler unchanged.
        List<TaskRequest> filter_request = new ArrayList<>();
        //测试
        if(DebugLog.isLaunchTestMode()){
            for(TaskRequest request:requests){
                if(TaskTester.getInstance().isNeedFilter(request)) {
                    continue;
                }
                filter_request.add(request);
            }
            mSchedulerManager.schedule(filter_request);
        }
        else {
            mSchedulerManager.schedule(requests);
        }
    }

    @Override
    public void enqueue(@NonNull TaskRequest request) {
        // A single request is wrapped in a one-item list so it takes the same filtering and
        // scheduling path.
        List<TaskRequest> requestList = new ArrayList();
        requestList.add(request);
        enqueue(requestList);
    }

    @Override
    public void enqueueSync(@NonNull TaskRequest request) {
        //测试
        if(DebugLog.isLaunchTestMode())
        {
            if(TaskTester.getInstance().isNeedFilter(request)) {
                return;
            }
        }
        // This check runs after the test filter. A filtered request therefore returns quietly even
        // on the main thread, while any other call from the main thread throws
        // IllegalStateException.
        assertBackgroundThread("Cannot enqueueSync on main thread!");
        // This path bypasses the state, delay and permits checks in SchedulerManager.schedule.
        mTaskExecutor.executeOnBackgroundThread(new TaskWrapper(request));
    }

    @Override
    public void executeDirect(@NonNull List<? extends Task> tasks){
        if (tasks.size() > 0) {
            for (Task task : tasks) {
                executeDirect(task);
            }
        }
    }

    @Override
    public void executeDirect(@NonNull Task task){
        //测试
        if(DebugLog.isLaunchTestMode())
        {
            if(TaskTester.getInstance().isNeedFilter(task)) {
                return;
            }
        }

        mTaskExecutor.executeDirect(task);
    }

    @Override
    public void cancelTaskById(@NonNull String id) {
        TaskRequest request = mTaskContainer.findTaskById(id);
        // Only unfinished requests are removed. Once removed, onAllConstraintsMet skips the
        // request because it can no longer find the id.
        if (request != null && !request.getState().isFinished()) {
            mTaskContainer.remove(request);
        }
    }

    @Override
    public State getStatusById(@NonNull String id) {
        TaskRequest request = mTaskContainer.findTaskById(id);
        // An unknown id reports ENQUEUED, the same state as a request that has not run yet.
        return (request == null) ? State.ENQUEUED : request.getState();
    }

    public TaskExecutor getTaskExecutor() {
        return mTaskExecutor;
    }

    private void assertBackgroundThread(String errorMessage) {
        // Compares against the main Looper's thread, so any other thread passes.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException(errorMessage);
        }
    }

}
