package org.velreren.basecore.taskmanager.impl;

import androidx.annotation.NonNull;

import com.iqiyi.pushsdk.log.DebugLog;

import org.velreren.basecore.taskmanager.State;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Runs a request's task once and keeps its state: RUNNING while it runs, then SUCCEEDED or FAILED
 * (an exception).
 */
class TaskWrapper implements Runnable {

    private static final String TAG = "TManager_TaskWrapper";
    private final TaskRequest mRequest;

    TaskWrapper(@NonNull TaskRequest request) {
        mRequest = request;
    }

    @Override
    public void run() {
        if (mRequest.getState() != State.ENQUEUED) {
            return;
        }
        mRequest.setState(State.RUNNING);
        State end = State.FAILED;
        try {
            mRequest.getTask().doTask();
            end = State.SUCCEEDED;
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            mRequest.setState(end);
            DebugLog.log(TAG, mRequest.getTaskClassName() + " " + end);
        }
    }
}
