/*
 * Gates tasks that ask for the main-card-shown permit on the main card show state tracker,
 * permitting them only while its Boolean state is true.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 * MainCardIsShowController 根据主卡展示状态决定需要该条件的任务是否可执行。
 */
public class MainCardIsShowController extends PermitController<Boolean> {
    public MainCardIsShowController(
            OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getMainCardShowStateTracker(), callback);
    }

    @Override
    boolean hasPermit(@NonNull TaskRequest taskRequest) {
        // Tasks without a permits object are skipped before getPermits is read.
        return taskRequest.hasPermits() && taskRequest.getPermits().isRequiresMainCardShow();
    }

    @Override
    boolean isPermitted(@NonNull Boolean value) {
        return value;
    }
}
