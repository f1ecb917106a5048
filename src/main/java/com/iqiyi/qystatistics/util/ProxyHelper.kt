/*
 * Builds an HTTP proxy from JVM system properties and supplies a failure response for null network
 * results.
 */
package com.iqiyi.qystatistics.util

import com.iqiyi.qystatistics.network.NetworkResponse
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * Utilities for proxy configuration and commonly used fallback values.
 */
internal object ProxyHelper {

    fun getProxy(): Proxy? {
        val proxyHost = System.getProperty("http.proxyHost") ?: ""
        // A missing or non-numeric port throws NumberFormatException and becomes -1.
        val proxyPort = try {
            Integer.parseInt(System.getProperty("http.proxyPort") ?: "")
        } catch (e: NumberFormatException) {
            -1
        }
        // Host "h" with port "8080" gives an HTTP proxy; port "0" or an empty host gives null.
        return if (proxyHost.isNotEmpty() && proxyPort > 0) {
            val address = InetSocketAddress(proxyHost, proxyPort)
            Proxy(Proxy.Type.HTTP, address)
        } else {
            null
        }
    }

    /**
     * A null response becomes code -1.
     */
    fun NetworkResponse?.orFailure(): NetworkResponse = this ?: NetworkResponse(-1, "Network Failed!")

}
