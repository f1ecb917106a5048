package org.velreren.android.pingback;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayManagerTest {

    /**
     * Times due in 10 s, 60 s and then 30 s: once the first is delivered, the wake-up is set for
     * the one due in 30 s, not for the later one added before it.
     */
    @Test
    public void aTimeAddedBetweenHeadAndTailIsScheduledInItsTurn() {
        DelayManager manager = new DelayManager();
        long now = System.currentTimeMillis();
        manager.add(now + 10_000L);
        manager.add(now + 60_000L);
        manager.add(now + 30_000L);

        manager.stripAndReset(now + 20_000L);

        long inMs = shadowOf(manager.getHandler().getLooper()).getNextScheduledTaskTime().toMillis()
                - SystemClock.uptimeMillis();
        assertTrue("next wake-up in " + inMs + " ms", inMs > 25_000L && inMs <= 30_000L);
    }
}
