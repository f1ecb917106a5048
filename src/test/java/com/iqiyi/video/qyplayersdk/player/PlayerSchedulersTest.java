package com.iqiyi.video.qyplayersdk.player;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The player's schedulers as its parts use them: the progress tracker stops its loop and starts
 * it again on the same scheduler (VideoProgressTracker.restart); an ad view takes back all of its
 * own countdown tasks without touching another view's.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerSchedulersTest {

    @Test
    public void aStoppedLoopDropsItsPendingTasksAndRunsTheNextOnes() {
        final List<String> ran = new ArrayList<>();
        PlayerHandler scheduler = new PlayerInterceptorImpl(new MainThreadRunner());
        scheduler.postDelayed(() -> ran.add("old tick"), 1000);
        scheduler.post(() -> ran.add("old now"));

        scheduler.stopLoop();
        scheduler.postDelayed(() -> ran.add("new tick"), 500);
        scheduler.postUrgent(() -> ran.add("urgent"));
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(Arrays.asList("urgent", "new tick"), ran);
        assertEquals(Looper.getMainLooper(), Looper.myLooper());
    }

    @Test
    public void cancellingAllTasksOfOneUserLeavesTheOthers() {
        final List<String> ran = new ArrayList<>();
        ScheduledAsyncTaskExecutor executor = new ScheduledAsyncTaskExecutor();
        IScheduledAsyncTask cornerAd = new ScheduledAsyncTaskImpl(executor);
        IScheduledAsyncTask pauseAd = new ScheduledAsyncTaskImpl(executor);
        cornerAd.executeInMainThread(() -> ran.add("corner countdown"), 1000);
        pauseAd.executeInMainThread(() -> ran.add("pause countdown"), 1000);

        cornerAd.cancelAllMainThreadTasks();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(Arrays.asList("pause countdown"), ran);
        executor.release();
    }
}
