package org.velreren.basecore.taskmanager;

/**
 * The thread a task request runs on.
 */
public enum RunningThread {
    UI_THREAD,
    BACKGROUND_THREAD;

    public boolean isRunningInUIThread() {
        return this == UI_THREAD;
    }
}
