package org.velreren.basecore.taskmanager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.velreren.basecore.taskmanager.impl.TaskManagerImpl;

/**
 * Runs the app's tasks (see TaskRequest), and keeps the start-up events (resource ids such as
 * R.id.task_init_skin_completed) that have happened, for code that waits for one (TM).
 */
public abstract class TaskManager {

    private final Set<Integer> mFinishedEvents = new HashSet<>();
    /** Work waiting for events: the events, then the work. */
    private final List<Object[]> mWaitingForEvents = new ArrayList<>();

    public static TaskManager getInstance() {
        return TaskManagerImpl.getInstance();
    }

    public abstract void enqueue(@NonNull List<? extends TaskRequest> requests);

    public abstract void enqueue(@NonNull TaskRequest request);

    /** Runs the request on a background thread; not to be called on the main thread. */
    public abstract void enqueueSync(@NonNull TaskRequest request);

    public abstract void executeDirect(@NonNull List<? extends Task> tasks);

    public abstract void executeDirect(@NonNull Task task);

    public abstract void cancelTaskById(@NonNull String id);

    public abstract State getStatusById(@NonNull String id);

    public void triggerEventTaskFinished(int eventId) {
        List<Runnable> ready = new ArrayList<>();
        synchronized (mFinishedEvents) {
            mFinishedEvents.add(eventId);
            mFinishedEvents.notifyAll();
            for (Iterator<Object[]> it = mWaitingForEvents.iterator(); it.hasNext(); ) {
                Object[] waiting = it.next();
                if (mFinishedEvents.containsAll(asSet((int[]) waiting[0]))) {
                    it.remove();
                    ready.add((Runnable) waiting[1]);
                }
            }
        }
        for (Runnable work : ready) {
            work.run();
        }
    }

    /** Runs the work at once when all the events have happened, else when the last of them does. */
    public void runAfterEvents(int[] eventIds, @NonNull Runnable work) {
        synchronized (mFinishedEvents) {
            if (!mFinishedEvents.containsAll(asSet(eventIds))) {
                mWaitingForEvents.add(new Object[]{eventIds, work});
                return;
            }
        }
        work.run();
    }

    private static Set<Integer> asSet(int[] ids) {
        Set<Integer> set = new HashSet<>();
        for (int id : ids) {
            set.add(id);
        }
        return set;
    }

    public boolean isEventTaskFinished(int eventId) {
        synchronized (mFinishedEvents) {
            return mFinishedEvents.contains(eventId);
        }
    }

    /**
     * Waits until the event has happened or the time is up.
     *
     * @return whether the event has happened
     */
    public boolean waitForEventTask(int eventId, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (mFinishedEvents) {
            while (!mFinishedEvents.contains(eventId)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    mFinishedEvents.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return mFinishedEvents.contains(eventId);
                }
            }
            return true;
        }
    }
}
