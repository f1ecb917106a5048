/*
 * Fills an audio item's local path from its cached file name, under the audio cache directory,
 * using the item's own audioFileType as the suffix; items with no cached name are left untouched.
 */
package com.iqiyi.muses.resource

import android.content.Context
import com.iqiyi.muses.resource.audio.MusesAudio
import com.iqiyi.muses.resource.dirs.MusesCacheDirs
import com.iqiyi.muses.resource.utils.fillLocalPath
import com.iqiyi.muses.resource.utils.getCachedFileName

internal fun MusesAudio.fillLocalPath(context: Context) {
    val cachedFileName = getCachedFileName()
    if (cachedFileName != null) {
        fillLocalPath(MusesCacheDirs.audioCacheDir(context), cachedFileName, audioFileType)
    }
}
