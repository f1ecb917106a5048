/*
 * Receives the reply PluginExBean for HostInvokePluginBridge.sendDataToPluginAsync.
 */
package org.velreren.android.plugin.common;

import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * 客户端插件之间异步的一次性调用
 */
public interface ICallBack {
    public void callbackFromPlugin(PluginExBean callback);
}
