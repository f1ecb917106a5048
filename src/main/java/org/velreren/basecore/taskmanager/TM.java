package org.velreren.basecore.taskmanager;

/**
 * Short forms of the task manager's calls.
 */
public final class TM {

    private TM() {
    }

    /** Runs the work on a background thread. */
    public static void postAsync(Runnable runnable) {
        new RunnableTask(runnable).postAsync();
    }

    /**
     * Waits (off the main thread) until the start-up event has happened, at most timeoutMs.
     *
     * @return whether it has happened
     */
    public static boolean needTaskSyncWithTimeout(int eventId, int timeoutMs) {
        return TaskManager.getInstance().waitForEventTask(eventId, timeoutMs);
    }
}
