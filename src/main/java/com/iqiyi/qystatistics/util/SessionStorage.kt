/*
 * Reads and writes the per-package session id and its time through SpStore, without naming a
 * preferences file, unlike ActivityStorage. Keys combine the package name with a suffix, and each
 * getter passes "" as the default.
 */
package com.iqiyi.qystatistics.util

import android.content.Context
import com.iqiyi.qystatistics.manager.SpStore

/**
 * Utility for storing and retrieving session tracking data.
 * Handles session IDs and timestamps for analytics tracking.
 */
internal object SessionStorage {

    fun getSessionId(context: Context, packageName: String): String =
        SpStore.instance.getStringOrDefault(context, SpStore.instance.buildKey(packageName, "session_id"), "")

    fun storeSessionId(context: Context, sid: String, packageName: String) =
        SpStore.instance.putString4(context, SpStore.instance.buildKey(packageName, "session_id"), sid)

    /**
     * The time is stored as a String rather than a Long.
     */
    fun getSessionIdTime(context: Context, packageName: String): String =
        SpStore.instance.getStringOrDefault(context, SpStore.instance.buildKey(packageName, "session_id_time"), "")

    fun storeSessionIdTime(context: Context, sidTime: String, packageName: String) =
        SpStore.instance.putString4(context, SpStore.instance.buildKey(packageName, "session_id_time"), sidTime)

}
