package org.teldetix.video.adapter.sdk.qoe;

import static org.junit.Assert.assertEquals;

import com.iqiyi.video.qyplayersdk.adapter.aux.QoeCallbackRegistry;
import com.iqiyi.video.qyplayersdk.adapter.aux.RootHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/**
 * The players' QoE callbacks register through QoeCallbackRegistry with the monitor the app set up
 * (AdapterRegistry): the monitor runs while at least one callback is registered, and a callback
 * registered twice counts once.
 */
public class QoeMonitorTest {

    private static class CountingMonitor extends QoeMonitor {
        int starts;
        int stops;

        @Override
        public void startMonitor() {
            starts++;
        }

        @Override
        public void stopMonitor() {
            stops++;
        }
    }

    private static RootHandler handler() {
        return new RootHandler() {
            @Override
            public void onEvent(String event, JSONObject data) {
            }
        };
    }

    @After
    public void tearDown() {
        QoeCallbackRegistry.setRegistry(null);
    }

    @Test
    public void theMonitorRunsWhileACallbackIsRegistered() {
        CountingMonitor monitor = new CountingMonitor();
        QoeCallbackRegistry.setRegistry(monitor);
        RootHandler first = handler();
        RootHandler second = handler();

        QoeCallbackRegistry.register(first);
        QoeCallbackRegistry.register(first);
        QoeCallbackRegistry.register(second);
        assertEquals(1, monitor.starts);
        assertEquals(2, monitor.listeners.size());

        QoeCallbackRegistry.unregister(first);
        assertEquals(0, monitor.stops);
        QoeCallbackRegistry.unregister(second);
        assertEquals(1, monitor.stops);
        QoeCallbackRegistry.unregister(second);
        assertEquals(1, monitor.stops);
    }
}
