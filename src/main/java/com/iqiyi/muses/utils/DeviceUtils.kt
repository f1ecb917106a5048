package com.iqiyi.muses.utils

import android.os.Build
import java.io.File

fun getSoc(): String {
    return kotlin.runCatching {
        // Takes the last space-separated token of the first line containing "hardware" in any
        // case. Falls back to Build.HARDWARE if the file can't be read or has no such line.
        File("/proc/cpuinfo").readLines()
            .filter { it.contains("Hardware", true) }
            .firstOrNull()
            ?.substringAfterLast(' ')
    }.getOrNull() ?: Build.HARDWARE
}
