/*
 * Supplies the Plugin subclasses the web view registers, as a fixed, ordered set of thirteen
 * classes.
 */
package com.iqiyi.webview.util;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.plugins.AppPlugin;
import com.iqiyi.webview.plugins.AppStorePlugin;
import com.iqiyi.webview.plugins.DevicePlugin;
import com.iqiyi.webview.plugins.FeedbackPlugin;
import com.iqiyi.webview.plugins.GeoLocationPlugin;
import com.iqiyi.webview.plugins.MediaPlugin;
import com.iqiyi.webview.plugins.NetworkPlugin;
import com.iqiyi.webview.plugins.PassportPlugin;
import com.iqiyi.webview.plugins.PayPlugin;
import com.iqiyi.webview.plugins.PermissionPlugin;
import com.iqiyi.webview.plugins.RouterPlugin;
import com.iqiyi.webview.plugins.SettingsPlugin;
import com.iqiyi.webview.plugins.VipDopayWebPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PluginRegistry {
    /**
     * Only Class objects are listed, so no plugin is constructed here. Each call builds a new
     * ArrayList, so a caller that adds or removes entries never changes another caller's list.
     */
    public static List<Class<? extends Plugin>> getPluginClasses() {
        List<Class<? extends Plugin>> plugins = new ArrayList<>();
        // List order follows the argument order here; add new plugin classes to this call.
        Collections.addAll(plugins,
                DevicePlugin.class,
                PassportPlugin.class,
                RouterPlugin.class,
                SettingsPlugin.class,
                AppPlugin.class,
                GeoLocationPlugin.class,
                PermissionPlugin.class,
                PayPlugin.class,
                MediaPlugin.class,
                AppStorePlugin.class,
                FeedbackPlugin.class,
                NetworkPlugin.class,
                VipDopayWebPlugin.class
        );
        return plugins;
    }
}
