package org.velreren.basecore.taskmanager;

/**
 * A Runnable as a task.
 */
public class RunnableTask extends Task {

    private final Runnable mRunnable;

    public RunnableTask(Runnable runnable) {
        this(runnable, "RunnableTask");
    }

    public RunnableTask(Runnable runnable, String name) {
        super(name);
        mRunnable = runnable;
    }

    @Override
    public void doTask() {
        mRunnable.run();
    }
}
