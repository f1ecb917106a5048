package org.velreren.pluginlibrary;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.pluginlibrary.install.IInstallCallBack;
import org.velreren.pluginlibrary.install.PluginInstaller;
import org.velreren.pluginlibrary.pm.IPluginUninstallCallBack;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.pm.PluginPackageManagerNative;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * The plugin framework's entry: the host starts it once a process, then installs, removes and
 * asks about plugin packages through it.
 */
public class Neptune {
    private static final String TAG = "Neptune";

    private static Application sHostContext;
    private static NeptuneConfig sConfig = new NeptuneConfig.NeptuneConfigBuilder().build();

    private Neptune() {
    }

    /**
     * Starts the framework in this process with the host's settings; the plugin center's provider
     * answers in the process that runs the plugin center, the other processes read its stored list.
     */
    public static void init(Application application, NeptuneConfig config) {
        sHostContext = application;
        if (config != null) {
            sConfig = config;
        }
        PluginDebugLog.setIsDebug(sConfig.isDebug());
        PluginPackageManagerNative.getInstance(application)
                .setPluginInfoProvider(sConfig.getPluginInfoProvider(), !isPluginCenterProcess(application));
        PluginManager.init(application);
    }

    private static boolean isPluginCenterProcess(Context context) {
        String process = PluginManager.currentProcessName(context);
        return process == null || TextUtils.equals(process, context.getPackageName());
    }

    public static Context getHostContext() {
        return sHostContext;
    }

    public static NeptuneConfig getConfig() {
        return sConfig;
    }

    /**
     * Installs a package from its source apk, when the plugin center allows it; the result goes to
     * the callback (reasons in {@link PluginInstaller}).
     */
    public static void install(Context context, PluginLiteInfo info, IInstallCallBack callBack) {
        if (info == null || TextUtils.isEmpty(info.packageName)) {
            PluginDebugLog.installLog(TAG, "install: no package");
            return;
        }
        if (!PluginPackageManagerNative.getInstance(context).canInstallPackage(info)) {
            PluginDebugLog.installFormatLog(TAG, "install %s refused by the plugin center", info.packageName);
            try {
                if (callBack != null) {
                    callBack.onPackageInstallFail(info, PluginInstaller.INSTALL_FAILED_REFUSED);
                }
            } catch (android.os.RemoteException e) {
                PluginDebugLog.installLog(TAG, "install callback failed: " + e);
            }
            return;
        }
        PluginInstaller.install(context, info, callBack);
    }

    /** Removes a package and its data (the user's or the cloud's uninstall). */
    public static void uninstall(Context context, PluginLiteInfo info, IPluginUninstallCallBack callBack) {
        remove(context, info, true, callBack);
    }

    /** Removes a package's apk only (an old version replaced by a new one). */
    public static void deletePackage(Context context, PluginLiteInfo info, IPluginUninstallCallBack callBack) {
        remove(context, info, false, callBack);
    }

    private static void remove(Context context, PluginLiteInfo info, boolean deleteData,
            IPluginUninstallCallBack callBack) {
        if (info == null || TextUtils.isEmpty(info.packageName)) {
            return;
        }
        if (!PluginPackageManagerNative.getInstance(context).canUninstallPackage(info)) {
            PluginDebugLog.installFormatLog(TAG, "uninstall %s refused by the plugin center", info.packageName);
            PluginInstaller.notifyUninstall(callBack, info.packageName,
                    IPluginUninstallCallBack.DELETE_FAILED_REFUSED);
            return;
        }
        PluginManager.unloadPlugin(info.packageName);
        PluginInstaller.uninstall(context, info, deleteData, callBack);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return context != null && PluginPackageManagerNative.getInstance(context).isPackageInstalled(packageName);
    }

    /** Installed, on disk, and with every plugin it relies on available. */
    public static boolean isPackageAvailable(Context context, String packageName) {
        return context != null && PluginPackageManagerNative.getInstance(context).isPackageAvailable(packageName);
    }

    public static PluginLiteInfo getPluginInfo(Context context, String packageName) {
        return context == null ? null : PluginPackageManagerNative.getInstance(context).getPackageInfo(packageName);
    }
}
