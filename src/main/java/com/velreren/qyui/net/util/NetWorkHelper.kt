/*
 * Checks whether the device has a connected network through ConnectivityManager, as the
 * NetworkChecker behind a shared instance in the companion. isNetAvailable is true only when
 * getAvailableNetWorkInfo finds a connected NetworkInfo. It tries the active network first and,
 * failing that, scans every network in a way that depends on the API level. Exceptions thrown
 * while checking are caught, so a failed check reports no network.
 */
package com.velreren.qyui.net.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import com.velreren.qyui.network.NetworkChecker

/**
 * 检测网络是否可用
 */
class NetWorkHelper : NetworkChecker {

    companion object {

        const val TAG = "NetWorkHelper"

        /**
         * The single shared checker used by isNetAvailable2 and returned by getNetWorkHelper.
         */
        private var netWorkHelper: NetworkChecker = NetWorkHelper()


        fun isNetAvailable2(context: Context): Boolean =
            getNetWorkHelper().isNetAvailable(context)

        fun getNetWorkHelper(): NetworkChecker {
            return netWorkHelper
        }

    }


    /**
     * get currentNetWorkInfo
     */
    private fun getAvailableNetWorkInfo(context: Context?): NetworkInfo? {
        if (context == null) {
            return null
        }
        try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // If the active network is missing or not connected, the answer comes from scanning
            // the other networks instead.
            var networkInfo = connectivityManager.activeNetworkInfo
            return if (networkInfo != null && networkInfo.isConnected) {
                networkInfo
            } else {
                return getExtraNetworkInfo(connectivityManager)
            }
        } catch (e: Exception) {
        }
        return null
    }

    @SuppressLint("MissingPermission")
    private fun getExtraNetworkInfo(connectivityManager: ConnectivityManager?): NetworkInfo? {
        return connectivityManager?.run {
            // Below API 23 (M), the first connected entry of allNetworkInfo is returned; no
            // capability or VPN check is made.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                var netinfo: Array<NetworkInfo>? = null
                try {
                    netinfo = this.allNetworkInfo
                    if (netinfo == null || netinfo.size <= 0) {
                        return null
                    }
                    for (network in netinfo) {
                        if (network != null && network.isConnected) {
                            return network
                        }
                    }
                } catch (e: Exception) {

                }
                return null
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var networks: Array<Network>? = null
                try {
                    // From API 23, each network is checked through its NetworkCapabilities, which
                    // the older branch does not use.
                    networks = this.allNetworks
                    if (networks == null || networks.size <= 0) {
                        return null
                    }
                    for (network in networks) {
                        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: continue
                        // Networks without capabilities and VPN transports are skipped. A network
                        // counts only when it is connected and has the INTERNET capability.
                        if (!networkCapabilities.hasTransport(
                                NetworkCapabilities.TRANSPORT_VPN
                            )
                        ) {
                            val networkInfo = this.getNetworkInfo(network)
                            if (networkInfo != null && networkInfo.isConnected && (networkCapabilities
                                    .hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                            ) {
                                return networkInfo
                            }
                        }
                    }

                } catch (e: Exception) {
                }
                return null

            }
            return null
        }

    }

    /**
     * detection the network if avilable
     */
    override fun isNetAvailable(context: Context): Boolean {
        return getAvailableNetWorkInfo(context) != null
    }
}
