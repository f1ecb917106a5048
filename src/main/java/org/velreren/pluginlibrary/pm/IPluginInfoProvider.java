package org.velreren.pluginlibrary.pm;

import java.io.File;
import java.util.List;

/**
 * The host's plugin center as the framework sees it: which plugins are installed, whether a
 * package may be installed or removed now, and where plugins keep their files. The "Directly"
 * forms read the stored plugin list, for processes in which the plugin center is not running.
 */
public interface IPluginInfoProvider {
    List<PluginLiteInfo> getInstalledPackages();

    PluginLiteInfo getPackageInfo(String packageName);

    boolean isPackageInstalled(String packageName);

    boolean canInstallPackage(PluginLiteInfo packageInfo);

    boolean canUninstallPackage(PluginLiteInfo packageInfo);

    void handlePluginException(String packageName, String exceptionMsg);

    List<String> getPluginRefs(String packageName);

    List<PluginLiteInfo> getInstalledPackagesDirectly();

    boolean isPackageInstalledDirectly(String packageName);

    List<String> getPluginRefsDirectly(String packageName);

    PluginLiteInfo getPackageInfoDirectly(String packageName);

    File getExternalFilesRootDirDirectly();

    File getExternalCacheRootDirDirectly();
}
