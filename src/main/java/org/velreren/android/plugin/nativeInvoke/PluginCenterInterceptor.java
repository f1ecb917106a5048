/*
 * Routes requests from the plugin center to the action that handles one plugin. getInstance
 * returns a single instance that is built lazily through the nested holder class. Each call asks
 * PluginActionFactory for an action keyed by the bean's package name and passes the bean on to it.
 * Nothing is cached here, so the factory is asked again on every call.
 */
package org.velreren.android.plugin.nativeInvoke;

import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.ipc.AidlPlugCallback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * 插件中心接口，把数据转交给对应插件的 action 处理
 */
public class PluginCenterInterceptor {
    private static final String TAG = "PluginCenterInterceptor";
    public static PluginCenterInterceptor mInstance;

    /**
     * The JVM initialises this holder only on the first getInstance call, and class initialisation
     * is thread-safe, so no locking is needed.
     */
    private static class SINGLETONHOLDER {
        private static final PluginCenterInterceptor mInstance = new PluginCenterInterceptor();
    }

    public static final PluginCenterInterceptor getInstance(){
        return SINGLETONHOLDER.mInstance;
    }

    private PluginCenterInterceptor(){}

    /**
     * 发送数据给对应的插件
     */
    public boolean sendDataToPlugin(PluginExBean pluginExBean, AidlPlugCallback callback) {
        // A package name the factory cannot map gives a null action, and the method then reports
        // false rather than throwing.
        PluginBaseAction action = PluginActionFactory.getInstance().createPluginAction(pluginExBean.getPackageName());
        if(action != null) {
            return action.sendDataToPlugin(pluginExBean, callback);
        }
        return false;
    }

    /**
     * 获取插件里的数据
     */
    public PluginExBean getDataFromPlugin(PluginExBean pluginExBean) {
        PluginBaseAction action = PluginActionFactory.getInstance().createPluginAction(pluginExBean.getPackageName());
        if(action != null) {
            return action.getDataFromPlugin(pluginExBean);
        }
        // Callers must handle null, which here means no action exists for the bean's package name.
        return null;
    }
}
