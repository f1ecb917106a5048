package org.velreren.android.plugin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStartHelper;

/**
 * The plugin controller starts once per class loader: the (empty) instrumented package gives this
 * class a sandbox of its own, so the controller is started here by the receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.velreren.android.plugin.sandbox.retry")
public class PluginRetryReceiverTest {

    /**
     * The monitor broadcast reaches the manifest's receiver: it starts the plugin center and arms
     * the next check four hours on, as a monitor broadcast; other actions do nothing.
     */
    @Test
    public void monitorBroadcastStartsPluginCenterAndRearmsTheCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        new PluginRetryReceiver().onReceive(app, new Intent("another_action"));
        assertNull(alarms.getNextScheduledAlarm());

        long before = System.currentTimeMillis();
        PluginStartHelper.startPluginBroadcastForMonitorService(app);
        ShadowLooper.idleMainLooper();
        long until = System.currentTimeMillis() + 10000;
        while (!PluginController.getInstance().hasInitialized() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(PluginController.getInstance().hasInitialized());

        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, next.getType());
        long hours4 = 4L * 60 * 60 * 1000;
        assertTrue(next.getTriggerAtMs() >= before + hours4 && next.getTriggerAtMs() <= System.currentTimeMillis() + hours4);
        Intent fired = Shadows.shadowOf(next.operation).getSavedIntent();
        assertEquals("action_get_and_install_plugin", fired.getAction());
        assertTrue(fired.getBooleanExtra("fromMonitor", false));
    }
}
