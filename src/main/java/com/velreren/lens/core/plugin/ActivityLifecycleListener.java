package com.velreren.lens.core.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.velreren.lens.core.util.SharedPreferenceUtils;

import java.io.File;

/**
 * Lens's plugin store: where the plugin APKs lie (the one copied from the assets, the default
 * download and one per downloaded version), which version is installed, and the loading of the
 * installed plugin with its own class loader and resources.
 */
public class ActivityLifecycleListener {
    private static final String PLUGIN_DIR = "lens_plugin";
    private static final String KEY_VERSION = "plugin_version";

    private static File pluginDir(Context context) {
        return context.getDir(PLUGIN_DIR, Context.MODE_PRIVATE);
    }

    /** Where the plugin that ships in the app's assets is copied. */
    public static File getAssetPluginFile(Context context) {
        return new File(pluginDir(context), "lens_asset.apk");
    }

    /** Where a downloaded plugin without a version of its own lies. */
    public static File getDefaultPluginFile(Context context) {
        return new File(pluginDir(context), "lens.apk");
    }

    public static File getVersionPluginFile(Context context, String version) {
        return new File(pluginDir(context), "lens_" + version + ".apk");
    }

    /** A version without a name of its own is kept in the default file. */
    public static boolean isDefaultVersion(String version) {
        return TextUtils.isEmpty(version) || "default".equals(version);
    }

    public static String getInstalledVersion(Context context, String defaultValue) {
        return SharedPreferenceUtils.getString(KEY_VERSION, defaultValue, context);
    }

    public static void saveVersion(Context context, String version) {
        SharedPreferenceUtils.set(KEY_VERSION, version, context);
    }

    /** The installed version's file, else the default download, else the copy from the assets. */
    private static File findPluginFile(Context context) {
        String version = getInstalledVersion(context, null);
        if (!isDefaultVersion(version)) {
            File file = getVersionPluginFile(context, version);
            if (file.exists()) {
                return file;
            }
        }
        File file = getDefaultPluginFile(context);
        if (file.exists()) {
            return file;
        }
        file = getAssetPluginFile(context);
        return file.exists() ? file : null;
    }

    /**
     * Loads the plugin that is there; null when there is none or it cannot be read. In debug a
     * plugin that cannot be read is an error.
     */
    public static PcmListener loadPlugin(Context context, boolean debug) {
        File file = findPluginFile(context);
        if (file == null) {
            return null;
        }
        try {
            RootHandler loader = RootHandler.getInstance();
            if (loader == null) {
                File optimized = context.getDir(PLUGIN_DIR + "_odex", Context.MODE_PRIVATE);
                loader = new RootHandler(file.getAbsolutePath(), optimized.getAbsolutePath(), null,
                        context.getClassLoader());
            }
            return new PcmListener(loader, loadResources(context, file));
        } catch (Throwable thr) {
            if (debug) {
                throw new RuntimeException(thr);
            }
            return null;
        }
    }

    private static Resources loadResources(Context context, File apk) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo applicationInfo = info.applicationInfo;
        applicationInfo.sourceDir = apk.getAbsolutePath();
        applicationInfo.publicSourceDir = apk.getAbsolutePath();
        return packageManager.getResourcesForApplication(applicationInfo);
    }
}
