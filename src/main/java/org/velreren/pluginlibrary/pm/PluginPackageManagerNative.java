package org.velreren.pluginlibrary.pm;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The framework's view of the installed plugins. It asks the host's plugin center (the
 * {@link IPluginInfoProvider} the framework was started with); where the plugin center does not
 * run in this process it reads the stored list directly.
 */
public class PluginPackageManagerNative {
    private static volatile PluginPackageManagerNative sInstance;

    private final Context mContext;
    private IPluginInfoProvider mProvider;
    /** Whether this process's plugin center answers, or the stored list is read. */
    private boolean mUseDirectly;

    private PluginPackageManagerNative(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PluginPackageManagerNative getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginPackageManagerNative.class) {
                if (sInstance == null) {
                    sInstance = new PluginPackageManagerNative(context);
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized void setPluginInfoProvider(IPluginInfoProvider provider, boolean useDirectly) {
        mProvider = provider;
        mUseDirectly = useDirectly;
    }

    public synchronized IPluginInfoProvider getPluginInfoProvider() {
        return mProvider;
    }

    public boolean isPackageInstalled(String packageName) {
        IPluginInfoProvider provider = getPluginInfoProvider();
        if (provider == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        return mUseDirectly ? provider.isPackageInstalledDirectly(packageName)
                : provider.isPackageInstalled(packageName);
    }

    public PluginLiteInfo getPackageInfo(String packageName) {
        IPluginInfoProvider provider = getPluginInfoProvider();
        if (provider == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        return mUseDirectly ? provider.getPackageInfoDirectly(packageName) : provider.getPackageInfo(packageName);
    }

    public List<PluginLiteInfo> getInstalledApps() {
        IPluginInfoProvider provider = getPluginInfoProvider();
        List<PluginLiteInfo> list = null;
        if (provider != null) {
            list = mUseDirectly ? provider.getInstalledPackagesDirectly() : provider.getInstalledPackages();
        }
        return list != null ? list : new ArrayList<PluginLiteInfo>();
    }

    /** The packages a plugin relies on; empty when it relies on none or is unknown. */
    public List<String> getPluginRefs(String packageName) {
        IPluginInfoProvider provider = getPluginInfoProvider();
        List<String> refs = null;
        if (provider != null && !TextUtils.isEmpty(packageName)) {
            refs = mUseDirectly ? provider.getPluginRefsDirectly(packageName) : provider.getPluginRefs(packageName);
        }
        return refs != null ? refs : Collections.<String>emptyList();
    }

    public boolean canInstallPackage(PluginLiteInfo info) {
        IPluginInfoProvider provider = getPluginInfoProvider();
        return provider != null && provider.canInstallPackage(info);
    }

    public boolean canUninstallPackage(PluginLiteInfo info) {
        IPluginInfoProvider provider = getPluginInfoProvider();
        return provider != null && provider.canUninstallPackage(info);
    }

    public void handlePluginException(String packageName, String exceptionMsg) {
        IPluginInfoProvider provider = getPluginInfoProvider();
        if (provider != null) {
            provider.handlePluginException(packageName, exceptionMsg);
        }
    }

    /**
     * Whether a package can be started now: it is installed, its apk is on disk and every plugin
     * it relies on is available too.
     */
    public boolean isPackageAvailable(String packageName) {
        PluginLiteInfo info = getPackageInfo(packageName);
        if (info == null || !isPackageInstalled(packageName)) {
            return false;
        }
        String path = !TextUtils.isEmpty(info.installedPath) ? info.installedPath : info.srcApkPath;
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        for (String ref : getPluginRefs(packageName)) {
            if (!TextUtils.equals(ref, packageName) && !isPackageAvailable(ref)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called before the plugin processes are stopped. The plugin center answers in-process here,
     * so there is no service connection to let go of; the provider stays for the host's own use.
     */
    public void release() {
    }
}
