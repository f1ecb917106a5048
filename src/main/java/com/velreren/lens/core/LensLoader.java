package com.velreren.lens.core;

import android.content.Context;
import android.util.Log;

import com.velreren.lens.core.plugin.ActivityLifecycleListener;
import com.velreren.lens.core.plugin.DeviceProperties;
import com.velreren.lens.core.plugin.PcmListener;
import com.velreren.lens.core.util.ExceptionHandler;
import com.velreren.lens.core.util.IoUtils;

import java.io.File;
import java.io.IOException;

class LensLoader {

    static LensApi createApi(Context self, String apiClassName,
                             int policy) {
        LensApi api;
        switch (policy) {
            // no-op implementation
            case 0:
                api = LensApi.DEFAULT;
                break;
            // plugin first, falling back to the host class loader
            case 3:
                api = loadFromPlugin(apiClassName, null);
                if (api == null) {
                    DeviceProperties.create(self, self.getResources());
                    api = instantiate(self.getClassLoader(), apiClassName, LensApi.DEFAULT);
                }
                break;
            // plugin only
            case 2:
                api = loadFromPlugin(apiClassName, LensApi.DEFAULT);
                break;
            // host class loader only
            case 1:
                DeviceProperties.create(self, self.getResources());
                api = instantiate(self.getClassLoader(), apiClassName, LensApi.DEFAULT);
                break;
            // plugin copied from the app's assets
            case 4:
                copyAssetPlugin(self);
                api = loadFromPlugin(apiClassName, LensApi.DEFAULT);
                break;
            default:
                throw new IllegalArgumentException("unknown policy " + policy);
        }
        return api;
    }

    private static void copyAssetPlugin(Context self) {
        File dex = ActivityLifecycleListener.getAssetPluginFile(self);
        if (!dex.exists()) {
            Log.d(LensLoader.class.getSimpleName(), "copy lens from assets " + dex.getAbsolutePath());
            try {
                IoUtils.copyStream(self.getAssets().open("lens_plugin.apk"), dex);
            } catch (IOException e) {
                ExceptionHandler.throwIfDebug(e);
            }
        }
    }

    private static LensApi loadFromPlugin(String apiClassName, LensApi defaultValue) {
        PcmListener pcm = ActivityLifecycleListener.loadPlugin(Lens.getInstance().context, Lens.getInstance().enabled);
        return pcm != null ? instantiate(pcm.loader, apiClassName, defaultValue) : defaultValue;
    }

    private static LensApi instantiate(ClassLoader loader, String apiClassName, LensApi defaultValue) {
        try {
            return (LensApi) loader.loadClass(apiClassName).newInstance();
        } catch (Throwable thr) {
            ExceptionHandler.throwIfDebug(thr);
            return defaultValue;
        }
    }
}
