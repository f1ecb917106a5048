package org.velreren.basecore.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.basecore.taskmanager.impl.permits.tracker.TrackerManager;

/**
 * The start's delayed tasks (the plugin center's, enqueued with permits on the UI thread) run once
 * one of their permits holds; plain tasks run on a background thread; code waiting for a start-up
 * event is let go when it happens, or at its time-out.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    private static Task recording(final String name, final List<String> ran) {
        return new Task(name) {
            @Override
            public void doTask() {
                ran.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@bg"));
            }
        };
    }

    @Test
    public void aPermittedTaskWaitsForItsPermitThenRunsOnTheMainThread() {
        List<String> ran = new ArrayList<>();
        Permits permits = new Permits.Builder().setRequiresWelcomeActivity(true).build();
        TaskRequest first = new TaskRequest.Builder(recording("PluginTask", ran)).setPermits(permits)
                .setRunningThread(RunningThread.UI_THREAD).build();
        TaskManager.getInstance().enqueue(first);
        ShadowLooper.idleMainLooper();
        assertTrue(ran.isEmpty());
        assertEquals(State.ENQUEUED, TaskManager.getInstance().getStatusById(first.getId().toString()));

        TrackerManager.getsInstance().getWelcomeActivityStateTracker().setState(true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ran.size());
        assertEquals("PluginTask@main", ran.get(0));
        assertEquals(State.SUCCEEDED, TaskManager.getInstance().getStatusById(first.getId().toString()));

        // A task enqueued when its permit already holds runs without waiting for a change.
        TaskManager.getInstance().enqueue(new TaskRequest.Builder(recording("PluginListTask", ran))
                .setPermits(permits).setRunningThread(RunningThread.UI_THREAD).build());
        ShadowLooper.idleMainLooper();
        assertEquals("PluginListTask@main", ran.get(ran.size() - 1));
        assertEquals(2, ran.size());
    }

    @Test
    public void aPlainTaskRunsOnABackgroundThread() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] onMain = {true};
        TM.postAsync(new Runnable() {
            @Override
            public void run() {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(onMain[0]);
    }

    @Test
    public void aTaskThatDependsOnStartUpEventsRunsOnlyAfterAllOfThemHappened() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        new Task("install_bundle") {
            @Override
            public void doTask() {
                done.countDown();
            }
        }.dependOn(new int[]{51, 52}).postAsync();
        TaskManager.getInstance().triggerEventTaskFinished(51);
        assertFalse(done.await(300, TimeUnit.MILLISECONDS));
        TaskManager.getInstance().triggerEventTaskFinished(52);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void aWaitForAStartUpEventEndsWhenItHappensOrTimesOut() throws Exception {
        assertFalse(TM.needTaskSyncWithTimeout(41, 50));
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaskManager.getInstance().triggerEventTaskFinished(42);
            }
        }).start();
        assertTrue(TM.needTaskSyncWithTimeout(42, 5000));
    }
}
