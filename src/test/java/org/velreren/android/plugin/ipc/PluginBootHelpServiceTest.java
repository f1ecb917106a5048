package org.velreren.android.plugin.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

/** The plugin host's registries are static, one per class loader: this class gets a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.velreren.android.plugin.sandbox.boothelp")
public class PluginBootHelpServiceTest {

    /**
     * A plugin process binds the host's helper (as IPCPlugNative does) and asks it to stop a
     * plugin's service: the host hands the stop command to the plugin's IPC service in its start
     * intent.
     */
    @Test
    public void stopPluginServiceThroughTheBinderStartsThePluginsIpcServiceWithTheStopCommand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.sAppContext = app;
        Intent bind = new Intent(app, PluginBootHelpService.class);
        assertNotNull(app.getPackageManager().resolveService(bind, 0));
        IBinder binder = Robolectric.buildService(PluginBootHelpService.class, bind).create().get().onBind(bind);
        IPluginBootHelper helper = IPluginBootHelper.Stub.asInterface(binder);

        IPCBean bean = new IPCBean();
        bean.pakName = "org.velreren.android.tickets";
        helper.stopPluginService(bean);

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(IPCService1.class.getName(), started.getComponent().getClassName());
        IPCBean sent = started.getParcelableExtra(IPCPlugNative.IPC_BENA);
        assertEquals("org.velreren.android.tickets", sent.pakName);
        assertEquals(IPCPlugNative.IPCDataEnum.STOPSERVICE.ordinal(), sent.what);
        assertEquals(IPCService1.class.getName(), IpcServiceManager.getRunningService().get(0));
    }
}
