package org.velreren.android.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.IPluginObserver;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.UninstalledState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plugin controller starts once per class loader: the (empty) instrumented package gives this
 * class a sandbox of its own, so the controller starts here with the plugin list of the last run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.velreren.android.plugin.sandbox.controller")
public class PluginControllerTest {

    private static final String LIVE = "com.velreren.live.base";
    private static final String LIST = "{\"code\":\"A00000\",\"data\":{\"plugins\":{\"plugin\":[{"
            + "\"pak_name\":\"" + LIVE + "\",\"plugin_ver\":\"1.0\",\"plugin_name\":\"live\",\"plugin_id\":\"1\","
            + "\"type\":1,\"url\":\"\",\"size\":0,\"md5\":\"\"}]}}}";

    /**
     * A plugin known from the last run comes back at the controller's start; its state changes
     * reach the observers through the controller, are kept, and the live plugin's are broadcast.
     */
    @Test
    public void stateChangeReachesObserversIsKeptAndBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CertainPlugin saved = new PluginListTaskParser("network").parsePluginJson(LIST).pluginList.get(0);
        Map<String, CertainPlugin> plugins = new HashMap<>();
        plugins.put(LIVE, saved);
        PersistentManager.updateOnLineInstance(app, saved.mCertainInstances.get(0));
        PersistentManager.updatePluginKeys(app, plugins);

        PluginController controller = PluginController.getInstance();
        controller.init(app);
        long until = System.currentTimeMillis() + 10000;
        while (!controller.hasInitialized() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(controller.hasInitialized());
        ShadowLooper.idleMainLooper();

        OnLineInstance live = controller.getPluginInstance(LIVE);
        assertNotNull(live);
        final List<OnLineInstance> heard = new ArrayList<>();
        IPluginObserver observer = new IPluginObserver() {
            @Override
            public boolean careAbout(OnLineInstance instance) {
                return LIVE.equals(instance.packageName);
            }

            @Override
            public void onPluginListChanged(Map<String, CertainPlugin> map) {
            }

            @Override
            public void onPluginStateChanged(OnLineInstance changedInstance) {
                heard.add(changedInstance);
            }

            @Override
            public void onPluginListFetched(boolean success, Map<String, CertainPlugin> map) {
            }
        };
        controller.registerPluginObserver(observer);
        Shadows.shadowOf(app).clearBroadcastIntents();

        live.switchToInstalledState("install success");
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).mPluginState instanceof InstalledState);
        assertTrue(PersistentManager.isPluginInstalledLocal(app, LIVE, ""));
        assertTrue(PersistentManager.isPluginInstalledLocal(app, LIVE, "1.0"));
        List<Intent> sent = installBroadcasts(app);
        assertEquals(1, sent.size());
        assertEquals("com.velreren.plugin.installed", sent.get(0).getAction());
        assertEquals(LIVE, sent.get(0).getStringExtra("plugin_id"));

        // an uninstall is heard and kept, but not broadcast; an observer that left hears nothing
        live.switchToUninstalledState("uninstall");
        assertEquals(2, heard.size());
        assertTrue(heard.get(1).mPluginState instanceof UninstalledState);
        assertFalse(PersistentManager.isPluginInstalledLocal(app, LIVE, ""));
        assertEquals(1, installBroadcasts(app).size());
        controller.unRegisterPluginObserver(observer);
        live.switchToInstalledState("install success");
        assertEquals(2, heard.size());
    }

    /** An answer with an error code and no data is no plugin list, so the fetch fails instead of waiting for one. */
    @Test
    public void anErrorAnswerIsNoPluginList() {
        PluginListTaskParser parser = new PluginListTaskParser("network");
        byte[] answer = "{\"code\":\"E00001\",\"msg\":\"busy\"}".getBytes(StandardCharsets.UTF_8);
        assertFalse(parser.isSuccessData(parser.convert(answer, "UTF-8")));
    }

    /** The install broadcasts sent (the controller's start, on its own thread, may broadcast other things meanwhile). */
    private static List<Intent> installBroadcasts(Application app) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("com.velreren.plugin.installed".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }
}
