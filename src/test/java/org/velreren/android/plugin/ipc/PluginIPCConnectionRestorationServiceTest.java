package org.velreren.android.plugin.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

/** The service registries are static, one per class loader: this class gets a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.velreren.android.plugin.sandbox.restoration")
public class PluginIPCConnectionRestorationServiceTest {

    /**
     * The host's start (as IpcPlugin sends it) restores the saved plugin records: one with no
     * process is handed back to the service registry, one whose plugin process still lives is
     * handed back and bound again, one whose process is gone is dropped.
     */
    @Test
    public void launchHostRestoresRecordsWithoutProcessOrWithALiveOneAndDropsDeadOnes() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.sAppContext = app;
        PluginHistoryRecorder recorder = PluginHistoryRecorder.getInstance();
        recorder.addPluginRecord(new Vector<>(Collections.singletonList("org.velreren.android.tickets")), "svc.NoProcess");
        recorder.addPluginRecord(IPCService1.class.getName(), 4242);
        recorder.addPluginRecord(new Vector<>(Collections.singletonList("org.velreren.android.reader")), IPCService1.class.getName());
        recorder.addPluginRecord("svc.DeadProcess", 777);
        ActivityManager.RunningAppProcessInfo live = new ActivityManager.RunningAppProcessInfo("com.velreren.video:plugin1", 4242, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(live));

        Intent start = new Intent(app, PluginIPCConnectionRestorationService.class)
                .setAction(PluginIPCConnectionRestorationService.ACTION_LAUNCH_HOST_PROCESS);
        assertTrue(app.getPackageManager().resolveService(start, 0) != null);
        Robolectric.buildIntentService(PluginIPCConnectionRestorationService.class, start).create().handleIntent();

        assertTrue(IpcServiceManager.getRunningService().contains("svc.NoProcess"));
        assertTrue(IpcServiceManager.getRunningService().contains(IPCService1.class.getName()));
        assertFalse(IpcServiceManager.getRunningService().contains("svc.DeadProcess"));
        assertEquals(Collections.singletonList("org.velreren.android.reader"),
                IpcServiceManager.getPluginPackagesNameByServiceName(IPCService1.class.getName()));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    /**
     * A plugin recycled from its service (by package name) leaves the saved records, so the
     * host's next start hands the service back with its other plugin only.
     */
    @Test
    public void aRecycledPluginIsNotHandedBackAtTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.sAppContext = app;
        String service = IpcServiceManager.dispatchProcessForPlugin("com.velreren.module.voice");
        assertEquals(service, IpcServiceManager.dispatchProcessForPlugin("com.velreren.traffic"));
        IpcServiceManager.recycleService("com.velreren.module.voice");

        Intent start = new Intent(app, PluginIPCConnectionRestorationService.class)
                .setAction(PluginIPCConnectionRestorationService.ACTION_LAUNCH_HOST_PROCESS);
        Robolectric.buildIntentService(PluginIPCConnectionRestorationService.class, start).create().handleIntent();

        assertEquals(Collections.singletonList("com.velreren.traffic"),
                IpcServiceManager.getPluginPackagesNameByServiceName(service));
    }
}
