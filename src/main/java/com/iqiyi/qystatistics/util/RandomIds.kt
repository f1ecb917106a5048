package com.iqiyi.qystatistics.util

import java.security.SecureRandom

internal object RandomIds {

    private val random = SecureRandom()

    fun generateRandomId(size: Int): Long {
        // The first digit is 1–9, so size 3 yields 100–999 with no leading zero.
        var result = (random.nextInt(9) + 1).toLong()
        repeat(size - 1) {
            result = result * 10 + random.nextInt(10)
        }
        return result
    }

}
