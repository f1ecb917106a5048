package com.iqiyi.webview.plugins;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecore.utils.StringUtils;

import org.velreren.video.router.router.ActivityRouter;

/**
 * Exposed to web pages as "Router": opens an app page by its router url (iqiyi://router/...) or
 * by a registry json ({"biz_id": ...}).
 */
@WebViewPlugin(name = "Router")
public class RouterPlugin extends Plugin {

    @PluginMethod
    public void open(PluginCall call) {
        String url = call.getData().optString("url");
        if (StringUtils.isEmpty(url)) {
            url = call.getData().optString("registry");
        }
        if (StringUtils.isEmpty(url)) {
            call.reject("缺少必要的参数:url");
            return;
        }
        ActivityRouter.getInstance().start(getActivity() != null ? getActivity() : getContext(), url);
        call.resolve();
    }
}
