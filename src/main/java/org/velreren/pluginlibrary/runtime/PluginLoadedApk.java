package org.velreren.pluginlibrary.runtime;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import org.velreren.pluginlibrary.install.PluginInstaller;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * One plugin apk loaded in this process: its class loader (over the host's) and, once created,
 * its Application.
 */
public class PluginLoadedApk {
    private static final String TAG = "PluginLoadedApk";

    private final String mPackageName;
    private final String mApkPath;
    private final String mProcessName;
    private final PackageInfo mPackageInfo;
    private final ClassLoader mClassLoader;
    private Application mPluginApplication;

    PluginLoadedApk(Context hostContext, PluginLiteInfo info, String processName) {
        mPackageName = info.packageName;
        mApkPath = !TextUtils.isEmpty(info.installedPath) ? info.installedPath : info.srcApkPath;
        mProcessName = processName;
        mPackageInfo = hostContext.getPackageManager().getPackageArchiveInfo(mApkPath, 0);
        File dataDir = PluginInstaller.getPluginDataDir(hostContext, mPackageName);
        File dexDir = new File(dataDir, "dex");
        File libDir = new File(dataDir, "lib");
        dexDir.mkdirs();
        mClassLoader = new DexClassLoader(mApkPath, dexDir.getAbsolutePath(), libDir.getAbsolutePath(),
                hostContext.getClassLoader());
    }

    /** Creates the plugin's own Application (or a plain one), once. */
    synchronized boolean makeApplication(Context hostContext) {
        if (mPluginApplication != null) {
            return true;
        }
        String className = mPackageInfo != null && mPackageInfo.applicationInfo != null
                ? mPackageInfo.applicationInfo.className : null;
        if (TextUtils.isEmpty(className)) {
            className = Application.class.getName();
        }
        try {
            mPluginApplication = Instrumentation.newApplication(mClassLoader.loadClass(className), hostContext);
            mPluginApplication.onCreate();
            return true;
        } catch (Exception | LinkageError e) {
            PluginDebugLog.runtimeLog(TAG, "cannot create the application of " + mPackageName + ": " + e);
            return false;
        }
    }

    public String getPluginPackageName() {
        return mPackageName;
    }

    public String getPluginPath() {
        return mApkPath;
    }

    public String getProcessName() {
        return mProcessName;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    public ClassLoader getPluginClassLoader() {
        return mClassLoader;
    }

    public Application getPluginApplication() {
        return mPluginApplication;
    }
}
