package org.velreren.basecore.taskmanager;

/**
 * A named piece of work that the task manager runs: enqueued in a TaskRequest (with its permits
 * and thread), run at once (TaskManager.executeDirect) or posted to a background thread, there
 * after the start-up events it depends on (dependOn) have happened.
 */
public abstract class Task {

    private static final int[] NO_EVENTS = new int[0];

    private final String mName;
    private int[] mDependEvents = NO_EVENTS;

    public Task(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public abstract void doTask();

    /** The start-up events (TaskManager.triggerEventTaskFinished) to wait for before postAsync runs it. */
    public Task dependOn(int... eventIds) {
        mDependEvents = eventIds == null ? NO_EVENTS : eventIds.clone();
        return this;
    }

    /** Runs the task on a background thread as soon as the events it depends on have happened. */
    public void postAsync() {
        final TaskRequest request = new TaskRequest.Builder(this)
                .setRunningThread(RunningThread.BACKGROUND_THREAD).build();
        TaskManager.getInstance().runAfterEvents(mDependEvents, new Runnable() {
            @Override
            public void run() {
                TaskManager.getInstance().enqueue(request);
            }
        });
    }
}
