/*
 * Entry point for initialisation; init only writes an info log and stores nothing.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.resource.utils.ResourceLog

object MusesResourceManager {
    fun init(appContext: Context) {
        ResourceLog.logInfo("MusesResourceManager", "init")

    }
}
