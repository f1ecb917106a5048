/*
 * Plugin operations taking a Context: check a package is installed, jump with ad registration
 * data, launch from a scheme, or a cooperation-with-show call.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

import java.util.HashMap;

public interface IPluginCenterAdapter {
    boolean pluginIsInstalled(Context context, String packageName);

    void jumpToPluginWithAdRegistration(Context context, String name, String dataStr, HashMap<String, String> registerData);

    void launchPluginWithScheme(Context context, String scheme);

    void playerCoorperationWithShow(Context context, String resourceDecodeStr, String dataStr);
}
