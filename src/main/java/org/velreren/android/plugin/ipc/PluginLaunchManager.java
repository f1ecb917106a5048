/*
 * Starts a plugin, or one of its services, through the given IPCPlugNative only when Neptune
 * reports the plugin package available; otherwise it only logs. A null argument or an empty
 * package or service name makes the call return without doing anything.
 */
package org.velreren.android.plugin.ipc;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

public class PluginLaunchManager {

    private static final String TAG = "PluginLaunchManager";

    public static void startPlugin(IPCPlugNative plugNative, Context context,
                                   IPCBean bean) {

        if (null == plugNative || null == context || null == bean
                || TextUtils.isEmpty(bean.pakName)) {

            return;
        }

        // Nothing is returned either way, so callers cannot tell from this method whether the
        // plugin was started.
        if (Neptune.isPackageAvailable(context, bean.pakName)) {

            plugNative.startAndBindService(context, bean);
        } else {

            PluginDebugLog.runtimeFormatLog(TAG, "will not start plugin %s", bean.pakName);
        }
    }

    public static void startService(IPCPlugNative plugNative, Context context,
                                    IPCBean bean, String serviceName) {

        if (null == plugNative || null == context || null == bean
                || TextUtils.isEmpty(bean.pakName) || TextUtils.isEmpty(serviceName)) {

            return;
        }

        if (Neptune.isPackageAvailable(context, bean.pakName)) {

            // Unlike startPlugin, this passes the named service through to startService.
            plugNative.startService(context, bean, serviceName);
        } else {

            PluginDebugLog.runtimeFormatLog(TAG, "will not start service %s for %s ", serviceName, bean.pakName);
        }
    }
}
