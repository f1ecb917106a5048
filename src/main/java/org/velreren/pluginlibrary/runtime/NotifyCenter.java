package org.velreren.pluginlibrary.runtime;

import android.content.Context;
import android.content.Intent;

/**
 * The framework's broadcasts within the app.
 */
public class NotifyCenter {
    /** Sent when a plugin process's IPC service has been bound, with the service's class name. */
    public static final String ACTION_SERVICE_CONNECTED = "org.velreren.pluginlibrary.action.SERVICE_CONNECTED";
    public static final String EXTRA_SERVICE_CLASS = "service_class";

    private NotifyCenter() {
    }

    public static void notifyServiceConnected(Context context, Class<?> serviceClass) {
        if (context == null || serviceClass == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SERVICE_CONNECTED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SERVICE_CLASS, serviceClass.getName());
        context.sendBroadcast(intent);
    }
}
