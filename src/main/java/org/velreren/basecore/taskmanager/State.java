package org.velreren.basecore.taskmanager;

/**
 * Where a task request is: waiting, running, or finished one way or the other.
 */
public enum State {
    ENQUEUED,
    RUNNING,
    SUCCEEDED,
    FAILED,
    CANCELLED;

    public boolean isFinished() {
        return this == SUCCEEDED || this == FAILED || this == CANCELLED;
    }
}
