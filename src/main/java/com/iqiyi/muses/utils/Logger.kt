package com.iqiyi.muses.utils

import android.util.Log

private const val RES_TAG = "muses"

/**
 * Every level logs under the single tag "muses" with the caller's tag prefixed to the message.
 * Nothing is logged while MusesLogSwitcher.turnOn is false.
 */
fun logDebug(tag: String, log: String) {
    if (MusesLogSwitcher.turnOn) {
        Log.d(RES_TAG, "$tag $log")
    }
}

fun logError(tag: String, log: String) {
    if (MusesLogSwitcher.turnOn) {
        Log.e(RES_TAG, "$tag $log")
    }
}

fun logInfo(tag: String, log: String) {
    if (MusesLogSwitcher.turnOn) {
        Log.i(RES_TAG, "$tag $log")
    }
}

fun logVerbose(tag: String, log: String) {
    if (MusesLogSwitcher.turnOn) {
        Log.v(RES_TAG, "$tag $log")
    }
}

fun logWarn(tag: String, log: String) {
    if (MusesLogSwitcher.turnOn) {
        Log.w(RES_TAG, "$tag $log")
    }
}

fun logWarnWithThrowable(tag: String, log: String, th: Throwable) {
    if (MusesLogSwitcher.turnOn) {
        Log.w(RES_TAG, "$tag $log", th)
    }
}
