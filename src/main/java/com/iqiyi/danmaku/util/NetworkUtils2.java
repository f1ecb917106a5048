/*
 * Network helpers: whether a network is present or off, a client data string fetched from the
 * client module, and a one-line network state for bug reports.
 */
package com.iqiyi.danmaku.util;

import android.content.Context;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;

import org.velreren.context.QyContext;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class NetworkUtils2 {

    /**
     * Exceptions from the network query are logged and reported as no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            return NetworkTypeUtils.hasNetworkInfo(context);
        } catch (Exception e) {
            DanmakuLog.error("[danmaku]", "error:" + e.getMessage());
        }
        return false;
    }

    public static boolean isNetworkOff(Context context) {
        return NetworkTypeUtils.getNetworkStatus(context) == NetworkStatus.OFF;
    }

    public static String getClientDataString() {

        if (QyContext.getAppContext() != null) {
            // Builds a ClientExBean with 197 and the app context, asks the client module for data,
            // and casts the result to String. An empty string is returned instead when there is no
            // app context.
            ClientExBean clientEx = new ClientExBean(197);
            clientEx.mContext = QyContext.getAppContext();
            String clientCode = (String) ModuleManager.getInstance().getClientModule().getDataFromModule(clientEx);
            return clientCode;
        }
        return "";
    }

    /** The network's state for a bug report: its status and whether a network is up. */
    public static String getNetworkLog() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return "";
        }
        // Availability goes through the guarded isNetworkAvailable, while getNetworkStatus is
        // called directly.
        return "network status: " + NetworkTypeUtils.getNetworkStatus(context)
                + ", available: " + isNetworkAvailable(context);
    }
}
