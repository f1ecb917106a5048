package org.velreren.basecore.taskmanager;

import androidx.annotation.NonNull;

/**
 * A named piece of work that the task manager runs: enqueued in a TaskRequest (with its permits
 * and thread), run at once (TaskManager.executeDirect) or posted to a background thread.
 */
public abstract class Task {

    public enum TaskResult {
        SUCCESS,
        FAILED
    }

    private final String mName;

    public Task(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @NonNull
    public abstract TaskResult doTask();

    /** Runs the task on a background thread as soon as possible. */
    public void postAsync() {
        TaskManager.getInstance().enqueue(new TaskRequest.Builder(this)
                .setRunningThread(RunningThread.BACKGROUND_THREAD).build());
    }
}
