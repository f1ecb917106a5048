/*
 * Contract for checking whether the device currently has a connected network.
 */
package com.velreren.qyui.network

import android.content.Context

interface NetworkChecker {
    fun isNetAvailable(context: Context): Boolean
}
