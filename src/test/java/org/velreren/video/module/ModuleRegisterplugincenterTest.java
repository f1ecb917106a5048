package org.velreren.video.module;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.plugin.core.PluginCenterModule;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.v2.MMInitializer;

/** The start's module framework registers the plugin center, in both module managers. */
@RunWith(RobolectricTestRunner.class)
public class ModuleRegisterplugincenterTest {

    @Test
    public void theStartRegistersThePluginCenter() {
        Application app = RuntimeEnvironment.getApplication();
        // as AcgGlobalInitImpl starts the module framework
        new MMInitializer.Builder()
                .context(app)
                .processName(app.getPackageName())
                .autoRegister(true)
                .build()
                .init();

        assertSame(PluginCenterModule.getInstance(), ModuleManager.getInstance().getPluginCenterModule());
        assertSame(PluginCenterModule.getInstance(),
                org.velreren.video.module.v2.ModuleManager.getModule("plugincenter", PluginCenterModule.class));
    }
}
