package org.teldetix.video.net;

import android.content.Context;
import android.net.NetworkInfo;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;

import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

/**
 * Static pass-throughs to NetworkTypeUtils. Each result is exactly what the called
 * NetworkTypeUtils method returns for that context; getDcduFlag asks the traffic module.
 */
public class NetworkHelper2 {

    /**
     * The pingbacks' "isdcdu": the traffic module's flow pingback value (action 157, as the cards'
     * pingbacks read it), "0" when no traffic module answers.
     */
    public static String getDcduFlag(Context context) {
        ICommunication<TrafficExBean> trafficModule = ModuleManager.getInstance().getTrafficModule();
        Object value = trafficModule == null ? null : trafficModule.getDataFromModule(new TrafficExBean(157));
        return value == null ? "0" : String.valueOf(value);
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        return NetworkTypeUtils.getActiveNetworkInfo(context);
    }

    public static String getNetworkTypeName(Context context) {
        return NetworkTypeUtils.getNetworkTypeCode(context);
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        return NetworkTypeUtils.getCurrentNetworkStatus(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkTypeUtils.isMobileNetwork(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkTypeUtils.hasNetworkInfo(context);
    }

    /**
     * Always the opposite of isWifiConnected, since both call hasNetworkInfo.
     */
    public static boolean isNotWifiConnected(Context context) {
        return !NetworkTypeUtils.hasNetworkInfo(context);
    }

    public static boolean isNetworkMetered(Context context) {
        return NetworkTypeUtils.isWifiConnected(context);
    }

    public static String getNetworkDescription(boolean useIPv6) {
        return NetworkTypeUtils.getLocalIpAddress(useIPv6);
    }

}
