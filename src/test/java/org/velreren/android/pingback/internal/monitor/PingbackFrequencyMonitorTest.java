package org.velreren.android.pingback.internal.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

@RunWith(RobolectricTestRunner.class)
public class PingbackFrequencyMonitorTest {

    @After
    public void restore() {
        PingbackBizExceptionUtils.setReporter(null);
        PingbackLog.setDebugMode(false);
    }

    /**
     * Sixteen ordinary pingbacks added 100 ms apart, then one after a pause: the burst (15
     * intervals in 1500 ms) is reported as too frequent, at 100 ms on average.
     */
    @Test
    public void aBurstOfOrdinaryPingbacksIsReported() {
        final List<String> reports = new ArrayList<>();
        PingbackBizExceptionUtils.setReporter((tag, message, throwable, printStack, prob) -> reports.add(tag + ": " + message));
        PingbackLog.setDebugMode(true);
        PingbackFrequencyMonitor monitor = new PingbackFrequencyMonitor();

        long start = 1_000_000L;
        for (int i = 0; i < 16; i++) {
            handle(monitor, start + 100L * i);
        }
        handle(monitor, start + 1500L + 1000L);

        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("PM_frequency_too_high: 15 Pingbacks 1500 ms, average 100 ms."));
    }

    private static void handle(PingbackFrequencyMonitor monitor, long addedAt) {
        Pingback pingback = Pingback.instantPingback().initUrl("http://pingback.example/act");
        pingback.setAddTimestamp(addedAt);
        monitor.onHandlePingback(pingback, 1);
    }
}
