/*
 * Gives the plugin SDK the host's view of plugin packages by implementing IPluginInfoProvider.
 * Some methods ask the PluginController singleton for its plugin instances. The methods ending in
 * Directly instead re-read the persisted CertainPlugin list through PersistentManager on every
 * call, and they only count a displayed instance that is in InstalledState and has a package name.
 * canInstallPackage and canUninstallPackage look up the instance already recorded for a package
 * and the instance for the exact version the SDK names, then compare them with
 * PluginConfig.comparePluginVersion to decide whether the SDK may go ahead. The storage-root
 * methods pass the name "plugins" to StorageCheckor's files and cache directory lookups.
 */
package org.velreren.android.plugin.core;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.pm.IPluginInfoProvider;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

public class PluginInfoManager implements IPluginInfoProvider {

    private static final String TAG = "PluginInfoManager";
    /**
     * Subdirectory name used by both storage-root methods; the StorageCheckor calls they make are
     * the internal-storage ones.
     */
    private static final String PLUGIN_EXTERNAL_STORAGE_ROOT_DIR_NAME = "plugins";

    /**
     * SDK接口实现
     */
    @Override
    public List<PluginLiteInfo> getInstalledPackages() {
        // No state filter is applied here, so the result mirrors whatever getInstalledPlugins
        // returns; a null or empty controller list gives an empty list, not null.
        return convertPluginDataToPackageInfo(PluginController.getInstance().getInstalledPlugins());
    }

    //根据包名获取最新的PackageInfo
    @Override
    public PluginLiteInfo getPackageInfo(String packageName){
        OnLineInstance instance = PluginController.getInstance().getPluginInstance(packageName);
        // Returns null when the controller has no instance for the package, so callers must
        // null-check.
        return instance != null ? instance.toPackageInfo() : null;
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        // Answers from the controller; isPackageInstalledDirectly answers the same question from
        // persisted data instead.
        return PluginController.getInstance().isPackageInstalled(packageName);
    }

    // 插件是否要安装，宿主提供对应的接口，是否要覆盖安装等
    @Override
    public boolean canInstallPackage(PluginLiteInfo packageInfo) {
        // A null info or an empty package name skips every lookup and reaches the final false.
        if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
            //根据版本号来决定采取什么行为。 安装
            OnLineInstance current = PluginController.getInstance().getInstalledInstance(packageInfo.packageName);
            // current is the controller's installed instance for the package, and toInstall is the
            // instance for the exact version and gray version the SDK wants; either may be null.
            OnLineInstance toInstall = PluginController.getInstance().getPluginInstance(packageInfo.packageName, packageInfo.pluginVersion, packageInfo.pluginGrayVersion);
            // Both log blocks run only in debug mode, and they also check the state for null, so
            // the string building never dereferences a missing state.
            if (PluginDebugLog.isDebug() && current != null && current.mPluginState != null) {
                PluginDebugLog.log(TAG, packageInfo.packageName + " canInstallPackage Installed instance state level: "
                    + current.mPluginState.mStateLevel + " versions: " + current.plugin_ver + ":" + current.plugin_gray_ver
                    + " try to install version: " + packageInfo.pluginVersion + ":" + packageInfo.pluginGrayVersion);
            }
            if (PluginDebugLog.isDebug() && toInstall != null && toInstall.mPluginState != null) {
                PluginDebugLog.log(TAG, packageInfo.packageName + " canInstallPackage try to install : state level: "
                    + toInstall.mPluginState.mStateLevel + " versions: " + toInstall.plugin_ver + ":" + toInstall.plugin_gray_ver);
            }
            // Refuse when the installed instance is in InstalledState and compares at or above the
            // candidate; a result of 0 also blocks reinstalling a version that compares equal.
            if (current != null && current.mPluginState instanceof InstalledState
                    && toInstall != null && PluginConfig.comparePluginVersion(current, toInstall) >= 0) {
                //不允许安装,直接
                PluginDebugLog.log(TAG, "canInstallPackage:false due to already installed higher version plugin");
                return false;
            }
            //查询下载的版本，实例状态，是安装中
            if (toInstall != null && toInstall.mPluginState instanceof InstallingState) {
                PluginDebugLog.log(TAG, "canInstallPackage:true");
                return true;
            }
        }

        PluginDebugLog.log(TAG, "canInstallPackage:false");
        return false;
    }

    // 这里有可能出现同一个插件版本从当前版本降级，不能删除
    @Override
    public boolean canUninstallPackage(PluginLiteInfo packageInfo) {
        if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
            // current is the controller's latest instance for the package, and toDelete is the one
            // with the exact version pair being removed.
            OnLineInstance current = PluginController.getInstance().getPluginInstance(
                    packageInfo.packageName);
            OnLineInstance toDelete = PluginController.getInstance().getPluginInstance(
                    packageInfo.packageName, packageInfo.pluginVersion, packageInfo.pluginGrayVersion);
            if (PluginDebugLog.isDebug() && current != null && current.mPluginState != null) {
                PluginDebugLog.log(TAG, packageInfo.packageName + " canUninstallPackage instance statelevel: "
                    + current.mPluginState.mStateLevel + " versions: " + current.plugin_ver + ":" + current.plugin_gray_ver
                    + " try to uninstall version: " + packageInfo.pluginVersion + ":" + packageInfo.pluginGrayVersion);
            }
            if (PluginDebugLog.isDebug() && toDelete != null && toDelete.mPluginState != null) {
                PluginDebugLog.log(TAG, packageInfo.packageName + " canUninstallPackage try to uninstall : statelevel: "
                        + toDelete.mPluginState.mStateLevel + " versions: " + toDelete.plugin_ver + ":" + toDelete.plugin_gray_ver);
            }
            // All conditions must hold: the latest instance is neither installed nor installing,
            // the targeted version is uninstalling or offline, and the latest compares at or above
            // the targeted one. While the latest instance is installed or installing, every
            // request returns false.
            if (current != null && current.mPluginState != null
                    && !(current.mPluginState instanceof InstalledState)
                    && !(current.mPluginState instanceof InstallingState)
                    && toDelete != null && toDelete.mPluginState != null
                    && (toDelete.mPluginState instanceof UninstallingState
                    || toDelete.mPluginState instanceof OffLineState)
                    && PluginConfig.comparePluginVersion(current, toDelete) >= 0) {
                PluginDebugLog.log(TAG, "canUninstallPackage:true");
                return true;
            }
        }
        PluginDebugLog.log(TAG,"canUninstallPackage:false");
        return false;
    }

    @Override
    public void handlePluginException(String packageName, String exceptionMsg) {
        PluginDebugLog.installFormatLog(TAG,
            "Plugin SDK handlePluginException pkgName: %s, exceptionMsg: %s ", packageName, exceptionMsg);
        // Only logs and forwards; the controller decides how to react, and this class keeps no
        // state of its own.
        PluginController.getInstance().handlePluginException(packageName, exceptionMsg);
    }

    @Override
    public List<String> getPluginRefs(String packageName) {
        OnLineInstance instance = PluginController.getInstance().getPluginInstance(packageName);
        // Null when no instance exists, unlike getPluginRefsDirectly, which returns an empty list.
        return instance != null ? instance.getPluginRefs() : null;
    }

    //以下接口直接读取持久化的插件数据
    @Override
    public List<PluginLiteInfo> getInstalledPackagesDirectly() {
        // Persisted data is read on every call, so the result can differ from
        // getInstalledPackages, which asks the controller and applies no state filter.
        List<CertainPlugin> kitDatas = PersistentManager.getPlugins(QyContext.sAppContext);
        List<PluginLiteInfo> packageInfoList = new ArrayList<PluginLiteInfo>();
        if (kitDatas != null) {
            for (CertainPlugin data : kitDatas) {
                if (data != null) {
                    OnLineInstance instance = data.getDisplayedInstance();
                    if (instance != null && instance.mPluginState instanceof InstalledState
                            && !TextUtils.isEmpty(instance.packageName)) {
                        packageInfoList.add(instance.toPackageInfo());
                    }
                }
            }
        }
        return packageInfoList;
    }

    @Override
    public boolean isPackageInstalledDirectly(String packageName) {
        List<CertainPlugin> kitDatas = PersistentManager.getPlugins(QyContext.sAppContext);
        if (kitDatas != null) {
            for (CertainPlugin data : kitDatas) {
                if (data != null) {
                    OnLineInstance instance = data.getDisplayedInstance();
                    // The first persisted entry whose displayed instance is installed and matches
                    // wins; a null packageName never matches because the instance name must be
                    // non-empty.
                    if (instance != null && instance.mPluginState instanceof InstalledState
                            && !TextUtils.isEmpty(instance.packageName)
                            && TextUtils.equals(instance.packageName, packageName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public List<String> getPluginRefsDirectly(String packageName) {
        // Never null: an unknown or uninstalled package gives an empty list.
        List<String> result = new ArrayList<String>(1);
        List<CertainPlugin> kitDatas = PersistentManager.getPlugins(QyContext.sAppContext);
        if (kitDatas != null) {
            // The loop does not stop at the first match, so refs from every matching persisted
            // entry are combined, with duplicates kept.
            for (CertainPlugin data : kitDatas) {
                if (data != null) {
                    OnLineInstance instance = data.getDisplayedInstance();
                    if (instance != null && instance.mPluginState instanceof InstalledState
                            && !TextUtils.isEmpty(instance.packageName)
                            && TextUtils.equals(instance.packageName, packageName)) {
                        List<String> temp = instance.getPluginRefs();
                        if (null != temp) {
                            result.addAll(temp);
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public PluginLiteInfo getPackageInfoDirectly(String packageName) {
        // Uses the same match rule as isPackageInstalledDirectly and returns the first match's
        // info, or null when nothing matches.
        List<CertainPlugin> kitDatas = PersistentManager.getPlugins(QyContext.sAppContext);
        if (kitDatas != null) {
            for (CertainPlugin data : kitDatas) {
                if (data != null) {
                    OnLineInstance instance = data.getDisplayedInstance();
                    if (instance != null && instance.mPluginState instanceof InstalledState
                            && !TextUtils.isEmpty(instance.packageName)
                            && TextUtils.equals(instance.packageName, packageName)) {
                        return instance.toPackageInfo();
                    }
                }
            }
        }

        return null;
    }

    @Override
    public File getExternalFilesRootDirDirectly() {
        return StorageCheckor.getInternalStorageFilesDir(QyContext.sAppContext,
            PLUGIN_EXTERNAL_STORAGE_ROOT_DIR_NAME);
    }

    @Override
    public File getExternalCacheRootDirDirectly() {
        return StorageCheckor.getInternalStorageCacheDir(QyContext.sAppContext,
            PLUGIN_EXTERNAL_STORAGE_ROOT_DIR_NAME);
    }

    /**
     * Empty or null input returns a new empty list; null entries and plugins without a displayed
     * instance are skipped, and no state filter is applied.
     */
    private List<PluginLiteInfo> convertPluginDataToPackageInfo(List<CertainPlugin> datas) {
        List<PluginLiteInfo> packageInfoList = new ArrayList<PluginLiteInfo>();
        if (datas == null || datas.isEmpty()) {
            return packageInfoList;
        }
        for (CertainPlugin data : datas) {
            if (data != null) {
                OnLineInstance instance = data.getDisplayedInstance();
                if (instance != null) {
                    packageInfoList.add(instance.toPackageInfo());
                }
            }
        }
        return packageInfoList;
    }
}
