/*
 * Static entry points for host code to send PluginExBean requests to plugins, each forwarding
 * straight to the IPCPlugNative instance: one-way sends, asynchronous sends answered through an
 * ICallBack, a synchronous query that returns the plugin's PluginExBean, and a broadcast.
 */
package org.velreren.android.plugin.common;

import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class HostInvokePluginBridge {
    private static final String TAG = "HostInvokePluginBridge";

    public static void sendDataToPlugin(PluginExBean send) {
        IPCPlugNative.getInstances().sendDataToPlugin(send);

    }

    public static void sendDataToPluginAsync(PluginExBean send, ICallBack callBack) {
        IPCPlugNative.getInstances().sendDataToPluginAsync(send, callBack);
    }

    public static PluginExBean getDataFromPlugin(PluginExBean send) {
        return IPCPlugNative.getInstances().getDataFromPlugin(send);
    }

    public static void sendBroadCastToPlugin(PluginExBean send) {
        IPCPlugNative.getInstances().sendBroadCastToPlugin(send);
    }

}
