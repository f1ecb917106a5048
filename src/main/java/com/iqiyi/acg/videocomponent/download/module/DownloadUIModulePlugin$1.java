/*
 * Callback that reads the onlineRouters string from a PluginExBean's bundle, parses it with
 * PluginHelper.parseRouterDataList and hands the result to the wrapped callback. If the bean, its
 * bundle or the string is missing or empty, the wrapped callback is never called.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.text.TextUtils;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

class DownloadUIModulePlugin$1 extends Callback<PluginExBean> {
    final Callback val$callback;

    DownloadUIModulePlugin$1(Callback callback) {
        this.val$callback = callback;
    }

    @Override
    public void onSuccess(PluginExBean pluginExBean) {
        if (pluginExBean != null && pluginExBean.getBundle() != null) {
            String routersStr = pluginExBean.getBundle().getString("onlineRouters");
            if (!TextUtils.isEmpty(routersStr)) {
                this.val$callback.onSuccess(PluginHelper.parseRouterDataList(routersStr));
            }
        }

    }
}
