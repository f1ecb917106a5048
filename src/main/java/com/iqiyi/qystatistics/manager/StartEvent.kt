/*
 * Measures how long a screen stayed active by comparing a pause timestamp with a recorded start
 * time. The start time is kept either in one global field or in a per-package map.
 * ActivityDurationTask always stores the pause time first, then reports the difference through
 * DurationReporter when a start time exists.
 */
package com.iqiyi.qystatistics.manager

import android.app.Activity
import android.content.Context
import com.iqiyi.qystatistics.util.AppContextHolder
import com.iqiyi.qystatistics.util.DeviceInfo2
import com.iqiyi.qystatistics.util.DurationReporter
import com.iqiyi.qystatistics.util.HexCodec
import com.iqiyi.qystatistics.util.PauseStorage

object StartEvent {
    private var lastActivityTime = 0L
    private val startTimes = HashMap<String, Long>()

    private val patternSemicolon = Regex(";")

    private val data1 = HashSet<String>()
    private val data2 = HashMap<String, Long>()

    /**
     * An empty package name selects the global field; unknown packages read as 0, meaning no start
     * is recorded.
     */
    private fun getStartTime(pkg: String): Long {
        return if (pkg.isEmpty()) lastActivityTime else startTimes[pkg] ?: 0L
    }

    private fun setStartTime(pkg: String, value: Long) {
        if (pkg.isEmpty()) lastActivityTime = value else startTimes[pkg] = value
    }

    class ActivityDurationTask @JvmOverloads constructor(
        private val startTime: Long,
        context: Context,
        activityName: String = "",
        packageName: String = ""
    ) : Runnable {

        private val context: Context = AppContextHolder.getAppContext(context)
        private val activityName: String
        private val packageName: String
        private val firstTrack: Boolean

        /**
         * Here context is the constructor argument, not the application context, so the Activity
         * check sees the caller's object. firstTrack is true only when a name was passed in
         * explicitly.
         */
        init {
            this.firstTrack = activityName.isNotEmpty()
            this.activityName = if (activityName.isEmpty() && context is Activity) {
                HexCodec.lastDotSegment(DeviceInfo2.getActivityName(context))
            } else activityName
            this.packageName = packageName
        }

        override fun run() {
            PauseStorage.storeLastPauseTime(context, startTime, this.packageName)
            val startTime = getStartTime(this.packageName)
            if (startTime == 0L) {
                return
            }
            // The constructor timestamp is the end point: a start of 1000 and a value of 4000
            // report 3000.
            val duration = this.startTime - startTime
            // Clearing the start keeps an explicitly named run from reporting the same interval
            // again.
            if (firstTrack) {
                setStartTime(this.packageName, 0L)
            }
            DurationReporter.reportDuration(context, activityName, this.packageName, duration)
        }
    }

}
