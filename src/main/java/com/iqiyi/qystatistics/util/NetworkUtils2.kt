package com.iqiyi.qystatistics.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.iqiyi.qystatistics.manager.StartupReporter
import com.velreren.baselib.privacy.PrivacyApi

/**
 * Utility class for network-related operations.
 *
 * Provides methods to check network availability and determine network type.
 */
internal object NetworkUtils2 {

    /**
     * Determines the current type of network connection.
     *
     * The returned code is one of:
     * - 0: no connection or unknown type
     * - 1: WiFi connections
     * - 2: 2G cellular networks
     * - 3: 3G cellular networks
     * - 4: 4G cellular networks
     * - 5: 5G cellular networks
     *
     * @param context Application context for system service access
     * @return network type code representing the current network type
     */
    fun getNetworkType(context: Context): Int {
        // The network type cannot be read without ACCESS_NETWORK_STATE, so 0 is returned before
        // any system service is touched.
        if (!PermissionUtils.hasNetworkStatePermission(context)) {
            return 0
        }

        val connManager = AppContextHolder.getConnectivityManager(context) ?: return 0
        val activeNetworkInfo = connManager.activeNetworkInfo ?: return 0

        // A network that is reported active but is unavailable or still connecting counts as no
        // connection (0).
        if (!activeNetworkInfo.isAvailable || !activeNetworkInfo.isConnected) {
            return 0
        }

        return when (activeNetworkInfo.type) {
            ConnectivityManager.TYPE_WIFI -> 1
            ConnectivityManager.TYPE_MOBILE -> {
                // The generation is mapped from the radio type reported by PrivacyApi.
                // Unrecognised radio types fall through to 0, the same code as no connection.
                when (PrivacyApi.getPhNetType(context)) {
                    TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_IDEN,
                    TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_1xRTT,
                    // GSM
                    16
                        -> 2

                    TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_UMTS,
                    // EHRPD
                    TelephonyManager.NETWORK_TYPE_EHRPD,
                    // HSPA+
                    TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_EVDO_B,
                    TelephonyManager.NETWORK_TYPE_TD_SCDMA
                        -> 3

                    // IWLAN is counted with LTE as 4.
                    TelephonyManager.NETWORK_TYPE_LTE,
                    TelephonyManager.NETWORK_TYPE_IWLAN,
                    // LTE_CA
                    19
                        -> 4

                    // NR (New Radio)
                    20
                        -> 5

                    else -> 0
                }
            }
            else -> {
                // Any transport other than WiFi or mobile reports 0.
                0
            }
        }
    }

    /**
     * Checks if network connectivity is available for data operations.
     *
     * Verifies the startup reporter state, required permissions, and actual network availability.
     * Optionally restricts to WiFi connections only.
     *
     * @param context Application context for system service access
     * @param onlyWifi Whether to restrict to WiFi connections only
     * @return true if network is available for data operations, false otherwise
     * @see StartupReporter.isReady
     */
    fun isNetworkAvailable(context: Context, onlyWifi: Boolean): Boolean {
        // The result is false until StartupReporter is ready, even when a live connection exists.
        if (!StartupReporter.instance.isReady()) { return false }

        if (!PermissionUtils.hasInternetPermission(context)) { return false }

        if (!PermissionUtils.hasNetworkStatePermission(context)) { return false }

        val connManager = AppContextHolder.getConnectivityManager(context) ?: return false
        val activeNetInfo = connManager.activeNetworkInfo ?: return false

        // Unlike getNetworkType, this does not require isConnected. A network that is available
        // but still connecting passes.
        return if (onlyWifi) {
            activeNetInfo.isAvailable && activeNetInfo.type == ConnectivityManager.TYPE_WIFI
        } else {
            activeNetInfo.isAvailable
        }
    }

}
