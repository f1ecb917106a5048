/*
 * Abstract proxy through which a plugin calls into the main process. Subclasses supply
 * getDataFromPlugin and sendDataToPlugin. registerPluginEnterProxy hands this instance to the
 * IpcPlugin singleton under a plugin name, and removePluginEnterProxy drops the entry for that
 * name.
 */
package org.velreren.android.plugin.ipc;

import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * 插件主动去请求主进程接口调用的代理定义
 */
public abstract class AbstractPluginEnterProxy {

    public abstract PluginExBean getDataFromPlugin(PluginExBean bean);

    public abstract void sendDataToPlugin(PluginExBean bean, AidlPlugCallback observer);

    /**
     * 注册入口代理
     */
    public final void registerPluginEnterProxy(String mainBizPluginName) {
        IpcPlugin.getInstances().registerPluginEnterProxy(mainBizPluginName, AbstractPluginEnterProxy.this);
    }

    /**
     * 移除入口代理
     */
    public final void removePluginEnterProxy(String mainBizPluginName) {
        IpcPlugin.getInstances().removePluginEnterProxy(mainBizPluginName );
    }

    public boolean isAttentionEvent(int event) {
        if ((event == 1)
                || (event == 2)
                || (event == 3)) {
            return true;
        }
        return false;
    }

    public boolean checkEvent(PluginExBean bean) {
        if (bean == null)
            return false;
        // Only beans whose module equals this fixed value pass; null was rejected just above, so
        // getModule is never called on null.
        if (bean.getModule() != 12582912) {
            return false;
        }
        return true;
    }
}
