/*
 * Gates tasks that ask for the application-delay permit on the application delay state tracker,
 * permitting them only while its Boolean state is true.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 * ApplicationDelayController 根据应用延迟状态决定延迟任务是否可执行
 */
public class ApplicationDelayController extends PermitController<Boolean> {

    public ApplicationDelayController(
            OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getApplicationDelayStateTracker(), callback);
    }

    @Override
    boolean hasPermit(@NonNull TaskRequest taskRequest) {
        // hasPermits is checked first, so getPermits is read only for tasks that carry permits.
        return taskRequest.hasPermits() && taskRequest.getPermits().ismRequiresApplicationDelay();
    }

    @Override
    boolean isPermitted(@NonNull Boolean value) {
        // The caller has already excluded null, so unboxing here cannot fail.
        return value;
    }
}
