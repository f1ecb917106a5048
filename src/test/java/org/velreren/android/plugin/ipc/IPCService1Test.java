package org.velreren.android.plugin.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.context.QyContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The plugin process's state is static, one per class loader: this class gets a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.velreren.android.plugin.sandbox.ipcservice1")
public class IPCService1Test {

    /** The host's side of the callback binder: it keeps what the plugin process sends back. */
    private static class HostCallback extends AidlPlugCallback.Stub {
        final List<PluginExBean> answers = new ArrayList<>();

        @Override public void notifyHostProcess(IPCBean ipcData) {}
        @Override public PluginDeliverData deliverToHost(PluginDeliverData input) { return null; }
        @Override public void onPluginReady(String pluginName) {}
        @Override public void callbackFromPlugin(PluginExBean bean) { answers.add(bean); }
    }

    /**
     * The host binds the plugin process's service (as IPCPlugNative.bindService does) and sends a
     * plugin that has no entry here an asynchronous request: the plugin is not ready, the app's
     * client module hears that plugin's version as unknown, and the host's callback still hears
     * back with the request's action and package. The client module (acg-app's, not in the tree
     * yet) is given here, keeping what it hears.
     */
    @Test
    public void aRequestForAPluginWithNoEntryIsAnsweredWithItsActionAndPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.sAppContext = app;
        final List<ClientExBean> heard = new ArrayList<>();
        ModuleManager.getInstance().registerModule(ModuleManager.CLIENT, new BaseCommunication<ClientExBean>() {
            @Override
            public String getModuleName() {
                return ModuleManager.CLIENT;
            }

            @Override
            public void sendDataToModule(ClientExBean data) {
                heard.add(data);
            }
        });
        Intent bind = new Intent(app, IPCService1.class);
        assertNotNull(app.getPackageManager().resolveService(bind, 0));
        AidlPlugService service = AidlPlugService.Stub.asInterface(
                Robolectric.buildService(IPCService1.class, bind).create().get().onBind(bind));

        assertFalse(service.isPluginReady("org.velreren.android.tickets"));
        HostCallback callback = new HostCallback();
        service.sendDataToPluginAsync(new PluginExBean(0x2a, "org.velreren.android.tickets"), callback);

        assertEquals(1, heard.size());
        assertEquals("org.velreren.android.tickets", heard.get(0).mBundle.getString("pkg"));
        assertEquals("unknow", heard.get(0).mBundle.getString("ver"));
        assertEquals(1, callback.answers.size());
        assertEquals(0x2a, callback.answers.get(0).getAction());
        assertEquals("org.velreren.android.tickets", callback.answers.get(0).getPackageName());
    }

    /**
     * Until the host has registered its callback, a start waits 300 ms so that the host hears
     * the outcome; the quit command then stops the service. Once registered, it runs at once.
     */
    @Test
    public void startsWaitUntilTheHostRegistersItsCallbackAndQuitStopsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.sAppContext = app;
        Intent quit = new Intent(app, IPCService1.class).setAction(IPCService1.INTENT_ACTION_QUIT);
        ServiceController<IPCService1> controller = Robolectric.buildService(IPCService1.class, quit).create();
        controller.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        ServiceController<IPCService1> bound = Robolectric.buildService(IPCService1.class, quit).create();
        AidlPlugService.Stub.asInterface(bound.get().onBind(quit)).registerCallback(new HostCallback());
        bound.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(bound.get()).isStoppedBySelf());
    }
}
