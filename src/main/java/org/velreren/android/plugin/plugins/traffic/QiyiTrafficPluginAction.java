/*
 * Starts the traffic plugin and reports whether it is available. startPlugin aims the intent at a
 * fixed stub component and sends the bean through IPCPlugNative without setting bean.what.
 * isTrafficPluginAvailable depends only on the installed check. The update-instance check is
 * computed only for logging. startTrafficPlugin invokes the plugin by id through PluginStarter
 * using the application context.
 */
package org.velreren.android.plugin.plugins.traffic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStarter;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class QiyiTrafficPluginAction extends PluginBaseAction {

    private static final String TAG = "QiyiTrafficPluginAction";


    /**
     * Nothing is cleaned up when the plugin exits.
     */
    @Override
    protected void doExit() {

    }

    @Override
    public void startPlugin(Context ctx, Intent intent, IPCBean bean) {
        // Any component already on the intent is always overwritten, whatever package it named.
        intent.setComponent(new ComponentName("com.velreren.traffic","target_stub"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bean.pakName = "com.velreren.traffic";
        bean.intent = intent;
        IPCPlugNative.getInstances().startPlugin(ctx, bean);
    }

    @Override
    protected String getPkgName() {
        return "com.velreren.traffic";
    }



    /**
     * 判断流量插件是否可用。
     */
    public static boolean isTrafficPluginAvailable() {
        // Each check is run once for these logs, and isTrafficPluginInstalled is then run again
        // for the return value.
        PluginDebugLog.log(TAG, "isTrafficPluginAvailable : isTrafficPluginHasUpdateInstance :" + isTrafficPluginHasUpdateInstance());
        PluginDebugLog.log(TAG, "isTrafficPluginAvailable : isTrafficPluginInstalled :" + isTrafficPluginInstalled());

        return isTrafficPluginInstalled();
    }

    /**
     * 检测流量插件是否有未安装状态的实例。
     */
    private static boolean isTrafficPluginHasUpdateInstance() {
        OnLineInstance pluginInstance = PluginController.getInstance().getHighestVersionInstance("com.velreren.traffic");
        // Returns true only when a highest-version instance exists and its state is not
        // InstalledState. A missing instance gives false.
        if (pluginInstance != null && !(pluginInstance.mPluginState instanceof InstalledState)) {
            return true;
        }

        return false;
    }

    /**
     * 流量插件是否已安装。
     */
    private static boolean isTrafficPluginInstalled() {

        OnLineInstance pluginInstance = PluginController.getInstance().getPluginInstance("com.velreren.traffic");
        if (pluginInstance != null)
            PluginDebugLog.log(TAG, "isTrafficPluginAvailable : isTrafficPluginInstalled :" + pluginInstance.plugin_ver);
        // The instance, null when none was found, is passed on as is to decide the result.
        return PluginController.getInstance().isPackageInstalled(pluginInstance);
    }


    public static void startTrafficPlugin() {
        Intent intent = new Intent();
        intent.putExtra("plugin_id", "com.velreren.traffic");
        // Sets the hidden-dialog flag so the plugin is invoked with that option switched on.
        intent.putExtra("plugin_dialog_hidden", true);
        PluginStarter.invokePlugin(QyContext.sAppContext, intent);

    }


}
