package com.iqiyi.dataloader.beans.imagepicker

import java.io.Serializable

/**
 * Checks a duration against a minimum and an optional maximum; isValid passes only when both
 * checks pass, so a null duration always fails.
 */
data class ItemRule(
    var minDuration: Long = 1000,
    var maxDuration: Long = -1
) : Serializable {
    fun isValid(duration: Long?): Boolean {
        return isDurationMin(duration) && isDurationMax(duration)
    }

    fun isDurationMin(duration: Long?): Boolean {
        return duration != null && duration >= minDuration
    }

    fun isDurationMax(duration: Long?): Boolean {
        // A maxDuration of -1 disables the upper check, even for null; with defaults, 5000 is
        // valid and 500 fails the minimum.
        return if (maxDuration == -1L) {
            true
        } else {
            duration != null && duration <= maxDuration
        }
    }
}
