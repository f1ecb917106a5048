package com.iqiyi.acg.runtime.baseutils.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The countdowns of the reading tasks: ticks fall on whole intervals before the end and report
 * the time left, the end is told once, and a pause-aware countdown stops while paused and goes
 * on from where it was.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownSchedulerTest {

    private final List<String> events = new ArrayList<>();

    private TimerListener recorder() {
        return new TimerListener() {
            @Override
            public void onTick(long remainingMillis) {
                events.add("tick " + remainingMillis);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        };
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ticksOnWholeIntervalsThenFinishesOnce() {
        CountdownScheduler.getInstance().schedule(2500, 1000, 0, recorder());
        advance(600);
        assertEquals(List.of("tick 2000"), events);
        advance(1000);
        advance(1000);
        advance(3000);
        assertEquals(List.of("tick 2000", "tick 1000", "finish"), events);
    }

    @Test
    public void pausedCountdownWaitsAndResumesWithTheTimeItHadLeft() {
        CountdownHandle handle = CountdownScheduler.getInstance().schedule(2000, 1000, 0, recorder());
        ((CountdownTask) handle).setPauseAware(true);
        advance(100);
        assertEquals(List.of("tick 2000"), events);

        handle.pause();
        advance(5000);
        assertEquals(1, events.size());

        handle.resume();
        advance(1000);
        advance(1000);
        assertEquals(List.of("tick 2000", "tick 1000", "finish"), events);
    }

    @Test
    public void countdownGoesOnWhenAnotherEndsOnTheSameTick() {
        List<String> other = new ArrayList<>();
        CountdownScheduler.getInstance().schedule(3000, 1000, 0, recorder());
        CountdownScheduler.getInstance().schedule(1000, 1000, 0, new TimerListener() {
            @Override
            public void onTick(long remainingMillis) {
                other.add("tick " + remainingMillis);
            }

            @Override
            public void onFinish() {
                other.add("finish");
            }
        });
        advance(100);
        advance(1000);
        advance(1000);
        advance(1000);
        assertEquals(List.of("tick 1000", "finish"), other);
        assertEquals(List.of("tick 3000", "tick 2000", "tick 1000", "finish"), events);
    }

    @Test
    public void cancelledCountdownIsNeverToldAgain() {
        CountdownHandle handle = CountdownScheduler.getInstance().schedule(3000, 1000, 0, recorder());
        advance(100);
        handle.cancel();
        advance(5000);
        assertEquals(List.of("tick 3000"), events);
    }
}
