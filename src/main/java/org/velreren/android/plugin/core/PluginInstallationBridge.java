/*
 * Starts Neptune install and uninstall work for plugin instances, moving each instance's state
 * first. install first recurses into the plugins a RelyOnInstance depends on. It then chooses what
 * to hand Neptune: a matching Sdcard instance, the instance as-is for built-in plugins, or the
 * instance with its path reset when the file is missing. Both public methods hold this object's
 * lock while they change state and call Neptune, so one bridge object serializes those steps
 * across threads.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import androidx.annotation.NonNull;

import java.io.File;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.pm.IPluginUninstallCallBack;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.BuiltInInstance;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardInstance;

public class PluginInstallationBridge {

    private static final String TAG = "PluginInstallationBridge";
    /**
     * Application context, or null when the constructor received null.
     */
    private Context mContext;

    public PluginInstallationBridge(Context context) {
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
    }
    /*
    //安装插件，顶层的插件，需要附带安装依赖插件
    */
    public void install(@NonNull OnLineInstance instance, String reason,
            PluginController.InstallCallback callback) {
        PluginDebugLog.installFormatLog(TAG," install %s and reason:%s",instance.packageName,reason);
        // In debug mode with the force-manual setting on, only the exact reason "manually install"
        // proceeds; instances whose invisible flag is not 0 are installed regardless.
        if (DebugLog.isDebug() && PluginConfig.fourceInstallPluginByManual(mContext)
                && !reason.equals("manually install")
                && instance.invisible == 0) { //隐藏插件不管手动与否，都要安装
            PluginDebugLog.installFormatLog(TAG,"stop install %s for not manually!",instance.packageName);
            return;
        }
        OnLineInstance relyOnInstance = null;
        if (instance instanceof RelyOnInstance) {
            RelyOnInstance relyOnInstance1 = (RelyOnInstance) instance;
            // The wrapped instance is kept so the built-in check below also covers a
            // dependency-carrying wrapper around a built-in plugin.
            relyOnInstance = relyOnInstance1.mSelfInstance;//原插件的实例
            //安装依赖的插件
            for (Map.Entry<String, CertainPlugin> iterator : relyOnInstance1.mReliedPlugins
                    .entrySet()) {
                // Each dependency gets its own InstallCallback and is installed only if its state
                // accepts this reason. These nested calls run before this instance takes the lock,
                // and this method does not wait for their callbacks.
                OnLineInstance installing = iterator.getValue().getDisplayedInstance();
                if (installing.mPluginState.canInstall(reason)) {
                    install(installing, reason, PluginController.getInstance().new InstallCallback(
                            installing, reason));
                }
            }
        }
        synchronized (this) {
            // A Sdcard copy found by PluginConfig takes priority over both other install paths.
            SdcardInstance sdcardInstance = PluginConfig
                    .getSdcardInstance(mContext, instance);
            if (sdcardInstance != null) {
                PluginDebugLog.installFormatLog(TAG,"install step: use local test plugin on Sdcard. sdcardInstance: %s", sdcardInstance);
                OnLineInstance onLine = instance.mPluginState
                        .handleSdcardInstance(sdcardInstance);
                // The callback is redirected to the instance built from the Sdcard copy, so the
                // result is recorded against that instance rather than the one passed in.
                callback.mOnLineInstance = onLine;

                // If it has read the local authorization file from Sdcard to install the plugin,
                // then the plugin state shall still be replaced by
                // installing>installFailed/installed, the process shall not be skipped
                onLine.mPluginState.installing(reason);
                Neptune.install(mContext, onLine.toPackageInfo(), callback);
            } else
                // If it is the self-installing plugin, use self-installing
                if (instance instanceof BuiltInInstance || relyOnInstance instanceof BuiltInInstance) {
                instance.mPluginState.installing(reason);
                Neptune.install(mContext, instance.toPackageInfo(), callback);
            } else {
                // The replacement path is written into the instance itself, so the change stays on
                // the object after this call.
                if (!new File(instance.pluginPath).exists()) { //  插件文件不存在时使用默认保存路径
                    instance.pluginPath = PluginConfig
                            .getFullSavePluginPath(instance.packageName);
                }
                // The state must be installing before Neptune.install, because canInstallPackage
                // only returns true for an instance in InstallingState.
                instance.mPluginState.installing(reason);
                Neptune.install(mContext, instance.toPackageInfo(), callback);
            }
        }
    }

    public void uninstall(@NonNull OnLineInstance instance, String reason,
            IPluginUninstallCallBack uninstallCallBack) {
        PluginDebugLog.installFormatLog(TAG, "uninstall:%s,version:%s,reason:%s", instance.packageName, instance.plugin_ver, reason);
        synchronized (this) {
            // Package info is taken before the state changes to uninstalling.
            PluginLiteInfo delete = instance.toPackageInfo();
            instance.mPluginState.uninstalling(reason);
            // Only these three exact reasons go through Neptune.uninstall; any other reason,
            // including null, goes through Neptune.deletePackage.
            if ("manually uninstall".equals(reason) || "offline plugin by no network data".equals(reason) || "uninstall from cloud config".equals(reason)) {
                Neptune.uninstall(mContext, delete, uninstallCallBack);
            } else {
                Neptune.deletePackage(mContext, delete, uninstallCallBack);
            }
        }
    }
}
