package com.iqiyi.qystatistics.util

import android.content.Context
import com.iqiyi.qystatistics.manager.SpStore

/**
 * Utility class to read WiFi-related configurations from SharedPreferences.
 * Provides access to the setting of whether to restrict to WiFi connections only.
 */
internal object WifiConfig {

    /**
     * Reads "only_wifi" from "qy_statistics_configs". defaultValue applies when the flag has never
     * been stored.
     */
    fun isOnlyWifi(context: Context, defaultValue: Boolean): Boolean =
        SpStore.instance.getBoolean2(context, "qy_statistics_configs", "only_wifi", defaultValue)

}
