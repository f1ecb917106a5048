/*
 * Finds the peak absolute 16-bit little-endian sample in a byte buffer, reading two bytes at a
 * time.
 */
package com.iqiyi.muses.utils

import kotlin.math.abs

object AudioUtils {
    fun calculateMaxAmplitude(buffer: ByteArray): Short {
        var max = 0
        for (i in buffer.indices step 2) {
            val n = abs(MuseUtil.readShortLittleEndian(buffer, i).toInt())
            if (max < n) {
                max = n
            }
        }
        // abs(-32768) is 32768 as an Int, so it is clamped to 32767.
        return max.coerceAtMost(Short.MAX_VALUE.toInt()).toShort()
    }
}
