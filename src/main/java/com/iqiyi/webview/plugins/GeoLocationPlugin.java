/*
 * Answers a web call with the location values the app already holds: latitude and longitude from
 * LocationHelper, plus the qylct and qybdlct strings from PrivacyContext, all resolved in one
 * object.
 */
package com.iqiyi.webview.plugins;

import android.content.Context;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.privacy.ctx.PrivacyContext;
import org.velreren.basecore.utils.StringUtils;

import org.velreren.android.gps.LocationHelper;
import org.velreren.context.QyContext;

@WebViewPlugin(name = "GeoLocation")
public class GeoLocationPlugin extends Plugin {

    @PluginMethod
    public void getCachedLocation(PluginCall call) {
        JSObject ret = new JSObject();
        Context context = QyContext.getAppContext();
        final String qylct = PrivacyContext.getLocation(context);
        final String qybdlct = PrivacyContext.getBaiduLocation(context);
        String qyctxver = "";
        // qyctxver carries PrivacyContext's version only when at least one of the two strings is
        // non-empty. When both are empty it stays an empty string, so the key is present in every
        // reply.
        if (StringUtils.isNotEmpty(qylct) || StringUtils.isNotEmpty(qybdlct)) {
            qyctxver = String.valueOf(PrivacyContext.getVersion());
        }

        ret.put("latitude", LocationHelper.getLatitude(context));
        ret.put("longitude", LocationHelper.getLongtitude(context));
        ret.put("qylct", qylct);
        ret.put("qybdlct", qybdlct);
        ret.put("qyctxver", qyctxver);
        call.resolve(ret);
    }

}
