package com.iqiyi.qystatistics.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/**
 * Utility for checking Android permissions.
 *
 * This utility class provides a centralized way to check permissions required
 * by the SDK.
 */
internal object PermissionUtils {

    /**
     * Checks if the ACCESS_NETWORK_STATE permission is granted.
     * This permission allows the SDK to check the current network connectivity
     * state before attempting network operations.
     *
     * @param context Application context
     * @return true if the permission is granted, false otherwise
     */
    fun hasNetworkStatePermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
    }

    /**
     * Checks if the ACCESS_COARSE_LOCATION permission is granted.
     * This permission allows the SDK to access approximate location info like cell
     * site.
     *
     * @param context Application context
     * @return true if the permission is granted, false otherwise
     */
    fun hasCoarseLocationPermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Checks if the INTERNET permission is granted.
     * This permission is required for the SDK to make network requests.
     *
     * @param context Application context
     * @return true if the permission is granted, false otherwise
     */
    fun hasInternetPermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.INTERNET)
    }

    /**
     * Checks if the specified permission is granted to the application.
     *
     * @param context Application context
     * @param permission The permission to check (from android.Manifest.permission)
     * @return true if the permission is granted, false otherwise
     */
    private fun hasPermission(context: Context, permission: String): Boolean {
        // Any exception thrown while querying the package manager is reported as not granted.
        // Callers therefore treat a failure as a missing permission.
        return try {
            val pm = context.packageManager
            // The permission is checked against this app's own package name. A null package
            // manager counts as not granted.
            pm != null && pm.checkPermission(permission, context.packageName) == PackageManager.PERMISSION_GRANTED
        } catch (e: Exception) {
            false // Default to false if there's an exception
        }
    }

}
