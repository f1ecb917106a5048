/*
 * Reports the device's current connection state, mostly by forwarding to NetworkInfoUtils. The
 * status methods build on getAvailableNetWorkInfo: a null result means OFF, a Wi-Fi connection
 * means WIFI, and any other connection is graded 2G, 3G or 4G from the TelephonyManager network
 * type. getNetworkStatus then folds 4G into 3G. Both isMobileNetwork overloads count every status
 * other than WIFI and OFF as mobile. The class keeps no state besides a constant.
 */
package org.velreren.basecore.utils;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.velreren.baselib.net.NetworkInfoUtils;

/**
 * 用来获取网络信息的工具类
 *
 */
@Deprecated
public class NetWorkTypeUtils {

    private static final String TAG = "NetWorkTypeUtils";

    /**
     * A null result stands for no network; isNetAvailable and getNetworkStatusFor4G both treat
     * null as offline.
     */
    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        return NetworkInfoUtils.getAvailableNetWorkInfo(context);
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo getExtraNetworkInfo(final ConnectivityManager cm) {
        return NetworkInfoUtils.getExtraNetworkInfo(cm);
    }

    /**
     * 网络或运营商 是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetAvailable(Context  context) {
        return getAvailableNetWorkInfo(context) != null;
    }

    /**
     * 返回1－wifi network 0－拷贝移动网络 不可用为null
     *
     * @param context
     * @return
     */
    public static String getNetWorkType(Context context) {
       return NetworkInfoUtils.getNetWorkType(context);
    }

    /**
     * 获取网络状态信息
     *
     * @return
     */
    public static NetworkStatus getNetworkStatus(Context context) {
        NetworkStatus currentNetState;

        // The grading comes from getNetworkStatusFor4G, and only a 4G result is changed
        // afterwards.
        currentNetState = getNetworkStatusFor4G(context);

        // 4G is reported as 3G here
        if (currentNetState == NetworkStatus.MOBILE_4G) {
            // Callers of this method never see MOBILE_4G: an LTE connection comes back as
            // MOBILE_3G. Use getNetworkStatusFor4G to tell 4G apart.
            currentNetState = NetworkStatus.MOBILE_3G;
        }
        return currentNetState;
    }
    public static NetworkStatus getNetworkStatusFor4G(Context context) {
        NetworkInfo activeNetwork = getAvailableNetWorkInfo(context);
        // With no available network, the method returns OFF without querying TelephonyManager.
        if (activeNetwork == null) {
            return NetworkStatus.OFF;
        }
        NetworkStatus currentNetState;
        int type = activeNetwork.getType();
        // Only TYPE_WIFI counts as Wi-Fi, so every other connection type takes the mobile branch.
        if (ConnectivityManager.TYPE_WIFI == type) {
            currentNetState = NetworkStatus.WIFI;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The variable starts as NETWORK_TYPE_UNKNOWN so that a caught SecurityException
            // leaves a value that the default case handles.
            int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            try {
                networkType = telephonyManager.getNetworkType();
            } catch (SecurityException e) {
                // Without the phone-state permission the type reads as unknown, so 3G below.
            }
            switch (networkType) {
                // 2G
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    currentNetState = NetworkStatus.MOBILE_2G;
                    break;
                // 4g
                case TelephonyManager.NETWORK_TYPE_LTE:
                    currentNetState = NetworkStatus.MOBILE_4G;
                    break;
                // Any type not listed above falls here as 3G, including NETWORK_TYPE_UNKNOWN and
                // types such as NETWORK_TYPE_NR.
                default:
                    currentNetState = NetworkStatus.MOBILE_3G;
                    break;
            }
        }
        return currentNetState;
    }


    /**
     * 是否是移动网络
     *
     * @param context
     * @return
     */
    public static boolean isMobileNetwork(Context context) {
        // Only WIFI and OFF matter here, so the 4G-aware status gives the same answer that
        // getNetworkStatus would.
        NetworkStatus networkStatus = getNetworkStatusFor4G(context);
        if ((networkStatus != NetworkStatus.WIFI) && (networkStatus != NetworkStatus.OFF)) {
            return true;
        }
        return false;
    }

    public static boolean isMobileNetwork(NetworkStatus networkStatus) {
        // This applies the same rule as the Context overload to a status the caller already has,
        // so it makes no further system query.
        if (networkStatus != NetworkStatus.WIFI && networkStatus != NetworkStatus.OFF) {
            return true;
        }
        return false;
    }

    /**
     * 获取移动网络类型
     *
     * @param mContext
     * @return cmwap、cmnet、uniwap、uninet,wifi
     */
    @Deprecated
    @SuppressLint("MissingPermission")
    public static String getNetWorkApnType(Context mContext) {
        return NetworkInfoUtils.getNetWorkApnType(mContext);
    }

    /**
     * get network type string by network type<br/>
     *
     * @param context
     * @return MOBILE_2G,MOBILE_3G,MOBILE_4G,MOBILE_UNKNOWN,WIFI
     */
    public static String getNetworkClassByType(Context context) {
        return NetworkInfoUtils.getNetworkClassByType(context);
    }
}
