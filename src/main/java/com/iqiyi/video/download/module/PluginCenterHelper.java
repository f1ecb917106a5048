/*
 * Starts the plugin with id tv.pps.bi.biplugin by sending a start intent to the host process
 * through the plugin center module, either at once or after a delay that depends on device
 * performance.
 */
package com.iqiyi.video.download.module;

import android.content.Context;
import android.content.Intent;

import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class PluginCenterHelper {

    /**
     * start bi plugin
     */
    public static void startBiPlugin() {
        // Request 105 carries the start intent, whose only extra is plugin_id.
        ICommunication biCommunication = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean biBean = PluginCenterExBean.obtain(105);
        Intent it = new Intent();
        it.putExtra("plugin_id", "tv.pps.bi.biplugin");
        biBean.startIntent = it;
        biCommunication.sendDataToHostProcessModule(biBean);
    }

    /**
     * A delayed start waits 300000 ms (5 minutes) on low-performance devices and 120000 ms (2
     * minutes) otherwise, posted as a job named DownloadModulePluginCenter; with delayed false the
     * plugin starts on the calling thread.
     */
    public static void schedulePluginCenter(Context context, boolean delayed) {
        if (delayed) {
            long delayTime;
            if (DeviceUtil.isLowPerfCondition(context)) {
                delayTime = 300000L;
            } else {
                delayTime = 120000L;
            }
            JobManagerUtils.postDelay(new Runnable() {
                @Override
                public void run() {
                    startBiPlugin();
                }
            }, delayTime, "DownloadModulePluginCenter");
        } else {
            startBiPlugin();
        }
    }
}
