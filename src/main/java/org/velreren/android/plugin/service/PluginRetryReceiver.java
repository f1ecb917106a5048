/*
 * Handles a retry broadcast by making sure the plugin controller is initialised, optionally
 * refreshing the plugin list and retrying the BI plugin, and then scheduling the monitor alarm
 * again.
 */
package org.velreren.android.plugin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.velreren.android.plugin.core.PluginController;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.plugins.bi.BIPluginAction;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class PluginRetryReceiver extends BroadcastReceiver {
    public static final String TAG = "PluginRetryReceiver";
    public static final int  HOURS4BI = 4;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this action is handled; the null check also means restartDownloadServiceAndBi
        // always receives a non-null intent.
        if(intent != null && "action_get_and_install_plugin".equals(intent.getAction())) {
            restartDownloadServiceAndBi(context,intent);
        }
    }

    private void restartDownloadServiceAndBi(Context context, Intent intent) {
    	// When every plugin is disabled nothing happens, not even the alarm call below, so no new
    	// alarm is scheduled.
    	if(PluginStartHelper.isAllPluginDisabled())return;
    	
        if(context!= null) {
            PluginDebugLog.log(TAG, "PluginRetryReceiver" + " receive broadcast to try download BI plugin");
            if(!PluginController.getInstance().hasInitialized()) {
                PluginController.getInstance().init(context);
            }
            
            // A missing extra counts as false, so only broadcasts marked fromMonitor refresh the
            // list and retry the plugin; the alarm is set either way.
            if(intent.getBooleanExtra("fromMonitor",false)){
                PluginDebugLog.log(TAG, "列表需要更新，发送请求更新插接件列表");
                PluginController.getInstance().fetchPluginList();
                BIPluginAction.tryStartBiPlugin(context);
            }
            
            PluginDebugLog.log(TAG, "service 运行中，继续监听4小时！");
            PluginStartHelper.startAlarmMonitorPluginService(context,HOURS4BI);
        }
    }
}
