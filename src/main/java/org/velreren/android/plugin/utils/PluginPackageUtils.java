/*
 * Reports whether a plugin package is installed, returning false for a null context or an empty
 * package name without asking the plugin library.
 */
package org.velreren.android.plugin.utils;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.pluginlibrary.Neptune;

public class PluginPackageUtils {

    public boolean hasPluginInstalled(Context context, String packageName) {
        return context != null && !TextUtils.isEmpty(packageName) && Neptune.isPackageInstalled(context, packageName);
    }
}
