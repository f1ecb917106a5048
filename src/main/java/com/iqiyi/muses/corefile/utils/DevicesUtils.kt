/*
 * Reads device identifiers: a compact uppercase phone model, and the SoC name from /proc/cpuinfo
 * with a Build fallback.
 */
package com.iqiyi.muses.corefile.utils

import android.os.Build
import java.io.File
import java.util.Locale

/**
 * 获取手机型号
 *
 * @return 手机型号
 */
fun getPhoneModel(): String {
    // Strips every whitespace character before uppercasing, so "Pixel 7" becomes "PIXEL7".
    return Build.MODEL.filterNot { it.isWhitespace() }.uppercase(Locale.getDefault())
}

/**
 * 获取 SOC
 *
 * @return SOC
 */
fun getSoc(): String {
    val result = runCatching {
        // Takes the last space-separated token of the first line containing "Hardware", ignoring
        // case; a read failure or no match falls back to Build.HARDWARE.
        File("/proc/cpuinfo").readLines()
            .filter { it.contains("Hardware", true) }
            .getOrNull(0)
            ?.substringAfterLast(' ')
    }
    return result.getOrNull() ?: Build.HARDWARE
}
