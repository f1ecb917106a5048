/*
 * Persists per-package activity tracking values in the "qy_statistics_act" preferences file
 * through SpStore. Each key is built from the package name plus a field suffix, so different
 * packages keep separate entries. Only the activity name is read back here; duration, sid and sid
 * time are only written.
 */
package com.iqiyi.qystatistics.util

import android.content.Context
import com.iqiyi.qystatistics.manager.SpStore

/**
 * Utility for storing and retrieving activity tracking data.
 * Handles session IDs, activity names, and durations for analytics tracking.
 */
internal object ActivityStorage {

    /**
     * Reads the same built key that storeActivityName writes, so both calls need the same
     * packageName to round-trip a value.
     */
    fun getActivityName(context: Context, packageName: String): String =
        SpStore.instance.getString4(
            context, "qy_statistics_act",
            SpStore.instance.buildKey(packageName, "activity_name"), ""
        )

    fun storeActivityName(context: Context, activityName: String, packageName: String) =
        SpStore.instance.putString3(
            context, "qy_statistics_act",
            SpStore.instance.buildKey(packageName, "activity_name"), activityName
        )

    /**
     * Duration is kept as a Long, unlike the string-valued fields beside it.
     */
    fun storeDuration(context: Context, duration: Long, packageName: String) =
        SpStore.instance.putLong3(
            context, "qy_statistics_act",
            SpStore.instance.buildKey(packageName, "duration"), duration
        )

    /**
     * Writes "sid" in the activity file, which is separate from the "session_id" key that
     * SessionStorage writes.
     */
    fun storeSid(context: Context, sid: String, packageName: String) =
        SpStore.instance.putString3(
            context, "qy_statistics_act",
            SpStore.instance.buildKey(packageName, "sid"), sid
        )

    fun storeSidTime(context: Context, sidTime: String, packageName: String) =
        SpStore.instance.putString3(
            context, "qy_statistics_act",
            SpStore.instance.buildKey(packageName, "sid_time"), sidTime
        )

}
