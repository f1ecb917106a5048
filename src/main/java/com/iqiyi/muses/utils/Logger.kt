/*
 * Sends log lines to Android's Log under one shared tag, with the caller's tag as the first word
 * of each message, and only while MusesLogSwitcher.turnOn is true. The top-level functions do the
 * writing, and the Logger object forwards its aliases to them. For the info and error levels,
 * Logger turns a throwable into stack-trace text inside the message instead of passing it to Log.
 */
package com.iqiyi.muses.utils

import android.util.Log

/**
 * Every line shares this Android tag, so tag "Dl" and log "start" print "Dl start" under "muses".
 */
private const val RES_TAG = "muses"

fun logDebug(tag: String, log: String) {
    // The switch is read on each call, so changing it takes effect for the next line logged.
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

/**
 * Unlike Logger.i and Logger.e, this passes the throwable to Log.w itself.
 */
fun logWarnWithThrowable(tag: String, log: String, th: Throwable) {
    if (MusesLogSwitcher.turnOn) {
        Log.w(RES_TAG, "$tag $log", th)
    }
}

/**
 * The same levels for callers that log through one object; Java callers reach it statically.
 */
object Logger {

    @JvmStatic
    fun d(tag: String, log: String) = com.iqiyi.muses.utils.logDebug(tag, log)

    @JvmStatic
    fun debug(tag: String, log: String) = com.iqiyi.muses.utils.logDebug(tag, log)

    @JvmStatic
    fun v(tag: String, log: String) = com.iqiyi.muses.utils.logVerbose(tag, log)

    @JvmStatic
    fun verbose(tag: String, log: String) = com.iqiyi.muses.utils.logVerbose(tag, log)

    /**
     * A non-null throwable is appended to the message through getStackTraceString, so it goes
     * through the same switch check; JvmOverloads gives Java callers a two-argument form.
     */
    @JvmStatic
    @JvmOverloads
    fun i(tag: String, log: String, th: Throwable? = null) =
        if (th == null) com.iqiyi.muses.utils.logInfo(tag, log) else com.iqiyi.muses.utils.logInfo(tag, "$log ${Log.getStackTraceString(th)}")

    @JvmStatic
    @JvmOverloads
    fun info(tag: String, log: String, th: Throwable? = null) = i(tag, log, th)

    @JvmStatic
    @JvmOverloads
    fun log(tag: String, log: String, th: Throwable? = null) = i(tag, log, th)

    @JvmStatic
    fun warn(tag: String, log: String) = com.iqiyi.muses.utils.logWarn(tag, log)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, log: String, th: Throwable? = null) =
        if (th == null) com.iqiyi.muses.utils.logError(tag, log) else com.iqiyi.muses.utils.logError(tag, "$log ${Log.getStackTraceString(th)}")

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, log: String, th: Throwable? = null) = e(tag, log, th)

    @JvmStatic
    fun logError(tag: String, log: String) = com.iqiyi.muses.utils.logError(tag, log)
}
