package com.iqiyi.webview.plugins;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

/**
 * Exposed to web pages as "Network": the kind of network the device is on ("wifi", "mobile",
 * "other" or "none").
 */
@WebViewPlugin(name = "Network")
public class NetworkPlugin extends Plugin {

    static String networkType(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    @PluginMethod
    public void getNetworkType(PluginCall call) {
        String type = networkType(getContext());
        JSObject ret = new JSObject();
        ret.put("networkType", type);
        ret.put("connected", !"none".equals(type));
        call.resolve(ret);
    }
}
