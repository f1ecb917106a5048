/*
 * Returns device facts taken from Build and /proc/cpuinfo.
 */
package com.iqiyi.muses.utils

import android.os.Build
import java.io.File
import java.util.Locale

fun getOsVersion(): String {
    return Build.VERSION.RELEASE
}

fun getPhoneModel(): String {
    // Whitespace is removed, so a model such as "Pixel 7" becomes "PIXEL7".
    return Build.MODEL.filterNot { it.isWhitespace() }.uppercase(Locale.getDefault())
}

fun getSoc(): String {
    // Takes the last space-separated word of the first line that mentions Hardware in any case.
    // Falls back to Build.HARDWARE when there is no such line or the read fails.
    return kotlin.runCatching {
        File("/proc/cpuinfo").readLines()
            .filter { it.contains("Hardware", true) }
            .firstOrNull()
            ?.substringAfterLast(' ')
    }.getOrNull() ?: Build.HARDWARE
}
