/*
 * Builds the startup initializer trees: the default one routes each step by process and gates
 * main-process work on a stored permission flag, while the basic one runs main-process work with
 * no gate.
 */
package com.iqiyi.acg.application.initializers;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;

public class InitializerFactory {

    public static AppInitializer.PermissionCheck createPermissionCheck() {
        // The flag is read on every isEnabled call and defaults to false when never stored, so the
        // guarded main-process steps stay off until agreement is saved.
        return  () -> PluginSettings.getInstance(AppGlobals.appContext)
                .getBoolean("agree_permission", false);
    }

    public static AppInitializer createDefaultInitializer () {
        // The constructor takes main, downloader, then fallback, so the plain WebViewInitializer
        // handles every other process.
        return new ProcessDispatchInitializer(
                new PermissionGuardInitializer(
                        new MainProcessInitializer(),
                        createPermissionCheck()
                ),
                new DownloadInitializer(),
                new WebViewInitializer()
        );
    }

    public static AppInitializer createBasicInitializer() {
        return new MainProcessInitializer();
    }
}
