package org.teldetix.video.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the player's pages ask for it.
 */
public final class NetworkStatusUtils {

    private NetworkStatusUtils() {
    }

    /** Whether no network is connected (a null context counts as off). */
    @SuppressWarnings("deprecation")
    public static boolean isOffNetwork(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
