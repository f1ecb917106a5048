package org.velreren.android.pingback.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.nettype.NetworkTypeDelegate;

/**
 * Network state for the SDK; the host's {@link NetworkTypeDelegate} answers when one is set.
 */
public final class PingbackNetworkUtils {
    private static volatile NetworkTypeDelegate sDelegate;

    private PingbackNetworkUtils() {
    }

    public static void setDelegate(NetworkTypeDelegate delegate) {
        sDelegate = delegate;
    }

    /**
     * False for a null context.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetAvailable(Context context) {
        if (context == null) {
            return false;
        }
        NetworkTypeDelegate delegate = sDelegate;
        if (delegate != null) {
            return delegate.isNetAvailable(context);
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            PingbackLog.e("PingbackManager.Network", e);
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        NetworkTypeDelegate delegate = sDelegate;
        if (delegate != null) {
            return delegate.getNetworkType(context);
        }
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "-1" : String.valueOf(info.getType());
    }
}
