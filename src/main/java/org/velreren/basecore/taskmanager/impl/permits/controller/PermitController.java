/*
 * Keeps the ids of tasks whose requests need this controller's permit and mirrors the latest state
 * from one PermitTracker. addTask records matching ids and then registers as listener, removeTask
 * unregisters once no ids remain, and reset clears both. Each delivered state is stored and, while
 * ids are recorded, reported to the callback as met or not met by the subclass's isPermitted.
 */
package org.velreren.basecore.taskmanager.impl.permits.controller;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.OnPermitUpdatedCallback;
import org.velreren.basecore.taskmanager.impl.permits.PermitListener;
import org.velreren.basecore.taskmanager.impl.permits.tracker.PermitTracker;

/**
 * PermitController 在Tracker的基础上增加了记录taskId的功能，通过这个类来跟踪是否存在可获取指令指定资源的的指令
 * @param <T>
 */
public abstract class PermitController<T> implements PermitListener<T> {

    private static final String TAG = "TManager_PermitController";

    /**
     * Ids in insertion order; duplicates are kept, so a task added twice needs two removeTask
     * calls to be dropped.
     */
    private final List<String> mMatchingTaskIds = new ArrayList<>();
    private T mCurrentValue;
    private OnPermitUpdatedCallback mCallback;
    private PermitTracker<T> mTracker;

    /**
     * Stores the tracker to listen to and the callback to notify.
     */
    PermitController(PermitTracker<T> tracker, OnPermitUpdatedCallback callback) {
        mTracker = tracker;
        mCallback = callback;
    }

    @Override
    public void onPermitChanged(@NonNull T value) {
        DebugLog.log(TAG, "Permit " + getClass().getSimpleName() + " listener state change to: " + value.toString());
        mCurrentValue = value;
        updateCallback();
    }

    public void addTask(@NonNull List<TaskRequest> requests) {
        for (TaskRequest request : requests) {
            if (hasPermit(request)) {
                mMatchingTaskIds.add(request.getId().toString());
            }
        }

        // Registering after recording matters: the tracker may call onPermitChanged at once, and
        // updateCallback reports nothing while the list is empty. This runs even if no request
        // matched, and a repeat registration is ignored by the tracker's set.
        mTracker.addListener(this);
    }

    public void removeTask(@NonNull List<TaskRequest> requests) {
        for (TaskRequest request : requests) {
            mMatchingTaskIds.remove(request.getId().toString());
        }

        // Listening continues while any id remains, since one tracker state covers all recorded
        // tasks.
        if (mMatchingTaskIds.size() == 0) {
            mTracker.removeListener(this);
        }
    }

    public void reset() {
        mMatchingTaskIds.clear();
        mTracker.removeListener(this);
    }

    /**
     * @param task 作业ID
     * @return 如果当前状态满足条件且 task 需要该条件, 返回true;否则返回false。
     */
    public boolean isTaskPermitted(@NonNull String task) {
        // Null means no state has been delivered yet, which counts as not permitted.
        return mCurrentValue != null && isPermitted(mCurrentValue) &&
                mMatchingTaskIds.contains(task);
    }

    private void updateCallback() {
        if (mMatchingTaskIds.isEmpty()) {
            return;
        }

        if (mCurrentValue != null && isPermitted(mCurrentValue)) {
            mCallback.onPermitMet(mMatchingTaskIds);
        } else {
            mCallback.onPermitNotMet(mMatchingTaskIds);
        }
    }

    // 可通过TaskRequest判断出是否需要pending、hold状态
    abstract boolean hasPermit(@NonNull TaskRequest taskRequest);

    // 通过PermitController中返回的mCurrentValue来判断从上层任务中获得的state状态是否允许运行
    abstract boolean isPermitted(@NonNull T value);
}
