/*
 * Reports whether the device has a connected network and sorts that network into a NetworkStatus
 * code. Both public calls go through getAvailableNetworkInfo. It prefers the active network and
 * otherwise scans all networks through getExtraNetworkInfo. Any exception on that path gives null,
 * which both calls treat as no network. getNetworkStatus then picks Wi-Fi by the NetworkInfo type
 * and mobile generations by the telephony network type.
 */
package com.iqiyi.muses.utils.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager

object NetworkUtils {

    fun isAvailable(context: Context): Boolean {
        return getAvailableNetworkInfo(context) != null
    }

    /**
     * Returns OFF when nothing is connected. Any connection that is not Wi-Fi, ethernet included,
     * falls through to the telephony lookup.
     */
    fun getNetworkStatus(context: Context): Int? {
        val networkInfo = getAvailableNetworkInfo(context) ?: return NetworkStatus.OFF
        if (ConnectivityManager.TYPE_WIFI == networkInfo.type) {
            return NetworkStatus.WIFI
        }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // A missing service or a thrown exception gives null, which lands in else. So every
        // unrecognised type counts as 3G; for example, NETWORK_TYPE_UMTS reports MOBILE_3G.
        return when (runCatching { telephonyManager?.networkType }.getOrNull()) {
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GPRS -> NetworkStatus.MOBILE_2G

            TelephonyManager.NETWORK_TYPE_LTE -> NetworkStatus.MOBILE_4G // 13
            NETWORK_TYPE_NR -> NetworkStatus.MOBILE_5G // 20
            else -> NetworkStatus.MOBILE_3G
        }
    }

    @Suppress("DEPRECATION")
    private fun getAvailableNetworkInfo(context: Context): NetworkInfo? {
        return runCatching {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val networkInfo = connectivityManager?.activeNetworkInfo
            // An active network that is not connected is not returned; the wider scan is tried
            // instead.
            if (networkInfo?.isConnected == true) {
                return@runCatching networkInfo
            }
            connectivityManager?.getExtraNetworkInfo()
        }.getOrNull()
    }

    @Suppress("DEPRECATION")
    private fun ConnectivityManager.getExtraNetworkInfo(): NetworkInfo? {
        return runCatching {
            // Below API 23 the deprecated list is scanned, and its first connected entry wins.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                getAllNetworkInfo().filterNotNull().firstOrNull { it.isConnected }
            } else {
                // Drops networks without capabilities or info, and those with VPN transport. Then
                // it takes the first connected network that offers internet.
                allNetworks
                    .asSequence()
                    .map { network -> getNetworkCapabilities(network) to getNetworkInfo(network) }
                    .filter { (networkCapabilities, networkInfo) -> networkCapabilities != null && networkInfo != null }
                    .filter { (networkCapabilities, _) ->
                        !networkCapabilities!!.hasTransport(
                            NetworkCapabilities.TRANSPORT_VPN
                        )
                    }
                    .firstOrNull { (networkCapabilities, networkInfo) ->
                        networkInfo!!.isConnected &&
                                networkCapabilities!!.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    }
                    ?.second
            }
        }.getOrNull()
    }

    /**
     * Numeric 5G NR network type, matched in getNetworkStatus.
     */
    private const val NETWORK_TYPE_NR = 20
}
