/*
 * Records tasks that ask for the run-in-background permit and listens to the app run-in-background
 * tracker, but treats no state as met.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 * AppRunInBackgroundController 跟踪应用是否在后台运行；当前该条件始终不被视为满足。
 */
public class AppRunInBackgroundController extends PermitController<Boolean> {

    public AppRunInBackgroundController(
            OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getAppRunInBackgroundTracker(), callback);
    }

    @Override
    boolean hasPermit(@NonNull TaskRequest taskRequest) {
        return taskRequest.hasPermits() && taskRequest.getPermits().isRequiresRunInBackground();
    }

    @Override
    boolean isPermitted(@NonNull Boolean value) {
        // Both true and false are rejected, so any reported change calls onPermitNotMet for the
        // recorded tasks and isTaskPermitted returns false for every task.
        return false;
    }

}
