/*
 * Holds small helpers for the current time and for running a block on a receiver while logging any
 * thrown failure as a warning.
 */
package com.iqiyi.muses.utils.ext

import com.iqiyi.muses.utils.MuseLog

internal inline val now: Long
    @JvmName("currentMillis") get() = System.currentTimeMillis()

internal inline fun <T> T.runSafe(block: T.() -> Unit) {
    runCatching {
        block()
    }.onFailure {
        MuseLog.logWarning("runSafe", it.localizedMessage ?: "")
    }
}

/**
 * The result is null both when the block fails and when the block itself returns null.
 */
internal inline fun <T, R> T.tryOrNull(block: T.() -> R): R? {
    return runCatching {
        block()
    }.onFailure {
        MuseLog.logWarning("tryOrNull", it.localizedMessage ?: "")
    }.getOrNull()
}

/**
 * The current time in milliseconds, as stored in the edit data's timestamps.
 */
fun getNow(): Long = System.currentTimeMillis()
