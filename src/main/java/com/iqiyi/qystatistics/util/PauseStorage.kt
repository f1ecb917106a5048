package com.iqiyi.qystatistics.util

import android.content.Context
import com.iqiyi.qystatistics.manager.SpStore

/**
 * Utility for storing lifecycle tracking data.
 * Stores the time of the last activity pause.
 */
internal object PauseStorage {

    /**
     * The value goes to "qy_statistics_time", not the activity store. It is keyed per package.
     */
    fun storeLastPauseTime(context: Context, time: Long, packageName: String) =
        SpStore.instance.putLong3(context, "qy_statistics_time",
            SpStore.instance.buildKey(packageName, "last_pause_time"), time)

}
