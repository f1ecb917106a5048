/*
 * Gates tasks that ask for the welcome-activity permit on the welcome activity state tracker,
 * permitting them only while its Boolean state is true.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 * WelcomeActivityController 根据欢迎页activity的状态决定需要该条件的任务是否可执行。
 */
public class WelcomeActivityController extends PermitController<Boolean> {
    public WelcomeActivityController(
            OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getWelcomeActivityStateTracker(), callback);
    }

    @Override
    boolean hasPermit(@NonNull TaskRequest taskRequest) {
        // Tasks without a permits object never match, so this controller never records them.
        return taskRequest.hasPermits() && taskRequest.getPermits().isRequiresWelcomeActivity();
    }

    @Override
    boolean isPermitted(@NonNull Boolean value) {
        // The caller has already excluded null, so unboxing here cannot fail.
        return value;
    }
}
