/*
 * Works out where filter archives live on disk, and fills a filter's local path from its cached
 * file name as a zip inside that directory.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.entity.MusesFilter
import com.iqiyi.muses.resource.utils.fillLocalPath
import com.iqiyi.muses.resource.utils.getCachedFileName
import java.io.File

internal fun getFilterDir(context: Context): File = File(MusesCacheDirs.filterFilesDir(context), "filters")

internal fun MusesFilter.fillLocalPath(context: Context) {
    val cachedFileName = getCachedFileName()
    // A filter without a cached file name is skipped and left as it was.
    if (cachedFileName != null) {
        fillLocalPath(getFilterDir(context), cachedFileName, "zip")
    }
}
