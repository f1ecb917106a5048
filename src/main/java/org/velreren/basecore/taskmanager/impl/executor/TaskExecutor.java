package org.velreren.basecore.taskmanager.impl.executor;

import androidx.annotation.NonNull;

import org.velreren.basecore.taskmanager.Task;

/**
 * Where the task manager runs work.
 */
public interface TaskExecutor {

    void executeOnBackgroundThread(@NonNull Runnable runnable);

    void postToMainThread(@NonNull Runnable runnable);

    /** Runs the task now, on the calling thread. */
    void executeDirect(@NonNull Task task);
}
