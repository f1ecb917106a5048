package com.iqiyi.webview.widget;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The progress bar's stall timeout: only the newest timeout fires, and a cancelled one not at all.
 */
@RunWith(RobolectricTestRunner.class)
public class WebProgressTimerTest {

    @Test
    public void newerTimeoutReplacesTheOlderOne() {
        AtomicInteger first = new AtomicInteger();
        AtomicInteger second = new AtomicInteger();
        WebProgressTimer.setTimeout(5000L, first::incrementAndGet);
        WebProgressTimer.setTimeout(5000L, second::incrementAndGet);

        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        looper.idleFor(Duration.ofMillis(4999));
        assertEquals(0, second.get());
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(0, first.get());
        assertEquals(1, second.get());
    }

    @Test
    public void cancelledTimeoutNeverFires() {
        AtomicInteger fired = new AtomicInteger();
        WebProgressTimer.setTimeout(100L, fired::incrementAndGet);
        WebProgressTimer.cancel();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(0, fired.get());
        assertEquals(Looper.getMainLooper(), Looper.myLooper());
    }
}
