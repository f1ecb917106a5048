/*
 * Guards the names of app-supplied plugins: a plugin class is accepted only when its WebViewPlugin
 * annotation gives a non-empty name that is not one of the built-in plugin names.
 */
package com.iqiyi.webview.webcore;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PluginConstraintHelper {

    public static List<String> getInnerPluginNames(){
        // Builds a new list on each call, so callers may change it without affecting later checks.
        ArrayList<String> arrayList = new ArrayList<>();
        Collections.addAll(arrayList, "App", "Device", "GeoLocation", "Passport", "Pay", "Permission", "Router",
                "Settings", "Baseline", "Media", "AppStore", "Share", "Feedback", "Download", "UI", "Ad", "Network","VipPay");
        return arrayList;
    }

    public static boolean isValidCustomPlugin(Class<? extends Plugin> pluginClass){
        try {
            WebViewPlugin annotation = pluginClass.getAnnotation(WebViewPlugin.class);
            // Matching is exact and case-sensitive, so "App" is rejected while "app" passes; a
            // class with no annotation is rejected.
            return annotation != null && StringUtils.isNotEmpty(annotation.name())
                    && !getInnerPluginNames().contains(annotation.name());
        } catch (Exception e) {
            // Any reflection failure is treated as an invalid plugin.
            e.printStackTrace();
            return false;
        }
    }
}
