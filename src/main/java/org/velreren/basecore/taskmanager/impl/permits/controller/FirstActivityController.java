/*
 * Gates tasks that ask for the first-activity permit on the first activity state tracker,
 * permitting them only while its Boolean state is true.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 * FirstActivityController 根据首个activity的状态决定需要该条件的任务是否可执行。
 */
public class FirstActivityController extends PermitController<Boolean> {

    public FirstActivityController(OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getFirstActivityStateTracker(), callback);
    }

    @Override
    boolean hasPermit(@NonNull TaskRequest taskRequest) {
        return taskRequest.hasPermits() && taskRequest.getPermits().isRequiresFirstActivity();
    }

    @Override
    boolean isPermitted(@NonNull Boolean value) {
        // A state of false keeps recorded tasks blocked; true lets them through.
        return value;
    }
}
