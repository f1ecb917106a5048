/*
 * Links TaskManagerImpl to the permits tracker. schedule dispatches ready requests at once and
 * registers the ones that need permits. The tracker's callback later dispatches those registered
 * requests by id. All public methods are synchronized on this instance, so registration and
 * dispatch do not interleave.
 */
package org.velreren.basecore.taskmanager.impl;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.taskmanager.State;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.model.TaskContainer;
import org.velreren.basecore.taskmanager.impl.permits.TaskPermitsCallback;
import org.velreren.basecore.taskmanager.impl.permits.TaskPermitsTracker;

/**
 * Schedules task requests on the main or background thread; requests that need permits
 * are handed to the permits tracker and run once all their constraints are met.
 */
public class SchedulerManager implements TaskPermitsCallback {

    private static final String TAG = "TManager_SchedulerManager";
    private TaskManagerImpl mTaskManagerImpl;
    private TaskPermitsTracker mTaskPermitsTracker;

    SchedulerManager(TaskManagerImpl taskManagerImpl) {
        mTaskManagerImpl = taskManagerImpl;
        // Passing this makes onAllConstraintsMet and onAllConstraintsNotMet the tracker's
        // callbacks.
        mTaskPermitsTracker = new TaskPermitsTracker(this);
    }

    @Override
    public synchronized void onAllConstraintsMet(@NonNull List<String> taskIdList) {

        List<TaskRequest> requests = new ArrayList<>();
        for (String id : taskIdList) {
            // Ids no longer in TaskContainer, such as cancelled ones, are skipped.
            TaskRequest request = TaskContainer.getInstance().findTaskById(id);
            if (request == null) {
                continue;
            }
            requests.add(request);
            if(request.getRunningThread().isRunningInUIThread()) {
                mTaskManagerImpl.getTaskExecutor().postToMainThread(new TaskWrapper(request));
            } else {
                mTaskManagerImpl.getTaskExecutor().executeOnBackgroundThread(new TaskWrapper(request));
            }
        }

        // Dispatched requests are reported back with false, the opposite of the true used when
        // schedule registered them.
        mTaskPermitsTracker.updatePermitTaskList(requests,false);
    }

    @Override
    public synchronized void onAllConstraintsNotMet(@NonNull List<String> taskIdList) {
        // Do nothing
    }

    public synchronized void schedule(List<? extends TaskRequest> taskList) {

        // If there aren't any tasks to schedule, return early.
        if (taskList == null || taskList.size() == 0) {
            return;
        }

        List<TaskRequest> requests = new ArrayList<>();
        for (TaskRequest request : taskList) {
            // Only ENQUEUED requests with zero delay are acted on. Any other request is neither
            // run nor stored by this method.
            if (request.getState() == State.ENQUEUED && request.getDelayTime() == 0) {
                if(request.hasPermits()){
                    // Requests that need permits are stored in TaskContainer first, so that
                    // onAllConstraintsMet can find them by id. They are not run here.
                    TaskContainer.getInstance().add(request);
                    requests.add(request);
                    continue;
                }

                if(request.getRunningThread().isRunningInUIThread()) {
                    mTaskManagerImpl.getTaskExecutor().postToMainThread(new TaskWrapper(request));
                } else {
                    mTaskManagerImpl.getTaskExecutor().executeOnBackgroundThread(new TaskWrapper(request));
                }
            }
        }

        // The tracker is called once for the whole batch, and not at all when no request needs
        // permits.
        if(requests.size() != 0){
            mTaskPermitsTracker.updatePermitTaskList(requests,true);
        }
    }

}
