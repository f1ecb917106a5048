/*
 * Deprecated bridge between plugins and the host. Plugin-to-host deliveries go through IpcPlugin,
 * host-to-plugin deliveries and broadcasts go through IPCPlugNative, and data-transfer listeners
 * are registered and removed on IpcPlugin by key. The class is also its own PluginCallback, whose
 * callback only logs; it stands in when a caller passes no callback. It also reads the area mode
 * from shared preferences.
 */
package org.velreren.android.plugin.common;

import android.content.Context;

import org.velreren.android.plugin.baiduwallet.PluginDataTransferListener;
import org.velreren.android.plugin.ipc.IPCPlugNative;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

@Deprecated
public class PluginHostInteraction implements PluginCallback {
    private static final String TAG = "plugin";

    /**
     * 插件直接调用宿主接口的方式(插件把数据传递给宿主)
     */
    public PluginDeliverData pluginDeliverToHost(PluginDeliverData data) {
    	PluginDebugLog.runtimeLog(TAG, "plugin => host deliver info from plugin:" + data);
        return IpcPlugin.getInstances().pluginDeliverToHost(data);
    }

    /**
     * 宿主直接调用插件接口的方式(宿主获取插件的数据)
     * 
     * @param context Context
     * @param data PluginDeliverData
     * @param callback PluginCallback，为null时使用当前对象
     * @return PluginDeliverData
     */
    public PluginDeliverData hostDeliverToPlugin(Context context, PluginDeliverData data, PluginCallback callback) {
        PluginDebugLog.runtimeLog(TAG, "host => plugin deliver info to plugin:" + data);
        // A null callback is replaced by this object, so the plugin's reply reaches
        // callbackFromPlugin and is only logged.
        if(callback == null){
            return IPCPlugNative.getInstances().hostDeliverToPlugin(context, data, this);
        }
        return IPCPlugNative.getInstances().hostDeliverToPlugin(context, data, callback);
    }

    /**
     * This overload takes no callback argument, returns nothing and passes no callback on to
     * IPCPlugNative.
     */
    public void hostDeliverToPlugin(Context mContext, PluginDeliverData pluginDeliverData) {
        PluginDebugLog.runtimeLog(TAG, "host => plugin deliver info to plugin:" + pluginDeliverData);
        IPCPlugNative.getInstances().hostDeliverToPlugin(mContext, pluginDeliverData);
    }

    public void hostDeliverBroadcastToPlugin(Context mContext, PluginDeliverData pluginDeliverData) {
        IPCPlugNative.getInstances().hostDeliverBroadcastToPlugin(mContext, pluginDeliverData);
    }

    @Override
    public void callbackFromPlugin(PluginDeliverData data) {
    	PluginDebugLog.runtimeLog(TAG, "no need callback,do nothing");
    }

    /**
     * Reads the int preference "AREA_MODE_TAIWAN" through the app context, passing -1 as the
     * default value to SharedPreferencesFactory.
     */
    public int getAreaMode() {
        return SharedPreferencesFactory.get(QyContext.sAppContext, "AREA_MODE_TAIWAN", -1);
    }

    /**
     * Reads the same preference through the context that ContextUtils.getOriginalContext returns
     * for the given one.
     */
    public int getAreaMode(Context context) {
        return SharedPreferencesFactory.get(ContextUtils.getOriginalContext(context), "AREA_MODE_TAIWAN", -1);
    }

    /*
     * 插件与宿主间通信时，注册监听函数
     *
     * @param key 监听器的唯一特征图谱
     * @param listener 监听器接口
     */
    public void registerDataTransferListener(String key, PluginDataTransferListener listener) {
        IpcPlugin.getInstances().registerDataTransferListener(key, listener);
    }

    /*
     * 插件与宿主间通信时，注销监听函数
     *
     * @param key 监听器的唯一特征图谱
     */
    public void removeDataTransferListener(String key) {
        IpcPlugin.getInstances().removeDataTransferListener(key);
    }
}
