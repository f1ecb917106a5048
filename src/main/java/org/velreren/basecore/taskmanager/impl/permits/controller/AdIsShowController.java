/*
 * Gates tasks that ask for the ad-shown permit on the Boolean state of the ad play tracker from
 * TrackerManager; such a task is permitted only while that state is true.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 * AdIsShowController 根据广告播放状态决定需要该条件的任务是否可执行
 */
public class AdIsShowController extends PermitController<Boolean> {

    public AdIsShowController(
            OnPermitUpdatedCallback callback) {
        super(TrackerManager.getsInstance().getAdPlayStateTracker(), callback);
    }

    @Override
    boolean hasPermit(@NonNull TaskRequest taskRequest) {
        // Tasks without a permits object never match, so this controller never records them.
        return taskRequest.hasPermits() && taskRequest.getPermits().isRequiresAdIsShow();
    }

    @Override
    boolean isPermitted(@NonNull Boolean value) {
        return value;
    }
}
