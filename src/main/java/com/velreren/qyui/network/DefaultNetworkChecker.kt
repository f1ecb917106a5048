/*
 * Reports whether any network is connected by trying the active network first and then scanning
 * every network. A single shared instance is reachable through the companion. A null context or
 * any exception during the check counts as no network.
 */
package com.velreren.qyui.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build

class DefaultNetworkChecker : NetworkChecker {
    override fun isNetAvailable(context: Context): Boolean = getConnectedNetworkInfo(context) != null

    private fun getConnectedNetworkInfo(context: Context?): NetworkInfo? {
        if (context == null) return null
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val active = cm.activeNetworkInfo
            // A connected active network wins, including a VPN; only otherwise are all networks
            // scanned.
            if (active != null && active.isConnected) return active
            findConnectedNetworkInfo(cm)
        } catch (e: Exception) {
            null
        }
    }

    @SuppressLint("MissingPermission")
    private fun findConnectedNetworkInfo(cm: ConnectivityManager?): NetworkInfo? {
        if (cm == null) return null
        try {
            // Before M, the first connected entry of allNetworkInfo wins. From M on, a network
            // also needs capabilities, must not be a VPN and must offer internet.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val all = cm.allNetworkInfo ?: return null
                for (info in all) {
                    if (info != null && info.isConnected) return info
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val all = cm.allNetworks ?: return null
                for (ni in all) {
                    val caps = cm.getNetworkCapabilities(ni)
                    // VPN networks are skipped
                    if (caps == null || caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) continue
                    val info = cm.getNetworkInfo(ni) ?: continue
                    if (info.isConnected && caps!!.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) return info
                }
            }
        } catch (e: Exception) {
        }
        // Reached when nothing qualifies or an exception was swallowed above.
        return null
    }

    companion object {
        private val instance: NetworkChecker = DefaultNetworkChecker()

        fun getInstance(): NetworkChecker = instance

        /**
         * Static shortcut to the shared instance's check.
         */
        fun isNetAvailable2(context: Context): Boolean = getInstance().isNetAvailable(context)
    }
}
