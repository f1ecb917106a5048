/*
 * Static entry point that filters report calls before they reach StatisticsReporter. Each report
 * method returns early on a null context, then lets the optional interceptor claim the event.
 * Otherwise, only while the running flag is set, it records a launch and forwards the event with
 * null strings turned into empty ones.
 */
package com.iqiyi.qystatistics

import android.content.Context
import com.iqiyi.qystatistics.manager.ConfigStore
import com.iqiyi.qystatistics.manager.ReportInterceptor
import com.iqiyi.qystatistics.manager.StatisticsReporter
import java.util.concurrent.atomic.AtomicBoolean

object QyStatistics {

    /**
     * When set, it sees every event with a non-null context first, and a true result drops the
     * event.
     */
    private var reportInterceptor: ReportInterceptor? = null

    /**
     * Atomic so that isRunning reads a current value from any thread.
     */
    private val running = AtomicBoolean(false)

    private var enabled = false

    /**
     * Returns an empty string instead of null when no context is given.
     */
    @JvmStatic
    fun getDeviceId(context: Context?)
            = context?.let { ConfigStore.instance.getDeviceId(it) } ?: ""

    @JvmStatic
    fun getAppKey(context: Context?) = context?.let { ConfigStore.instance.getAppKey(it) } ?: ""

    @JvmStatic
    fun report(context: Context?,
               remote: String?,
               url: String?,
               urlAppend: String?,
               info: String?,
               extra1: String?,
               extra2: String?
    ) {
        if (null == context) {
            return
        }
        reportInterceptor?.let {
            if (it.intercept(context, remote, url, urlAppend, info, extra1, extra2)) {
                return
            }
        }

        // reportLaunch runs before every forwarded event.
        if (isRunning()) {
            StatisticsReporter.instance.reportLaunch(context)
            StatisticsReporter.instance.report(context,
                    remote ?: "",
                    url ?: "",
                    urlAppend ?: "",
                    info ?: "",
                    extra1 ?: "",
                    extra2 ?: ""
            )
        }
    }

    @JvmStatic
    fun reportWithDuration(context: Context?,
               remote: String?,
               url: String?,
               urlAppend: String?,
               info: String?,
               duration: Long,
               extra1: String?,
               extra2: String?
    ) {
        if (null == context) {
            return
        }
        reportInterceptor?.let {
            if (it.intercept(context, remote, url, urlAppend, info, duration, extra1, extra2)) {
                return
            }
        }

        if (isRunning()) {
            StatisticsReporter.instance.reportLaunch(context)
            StatisticsReporter.instance.report(context,
                    remote ?: "",
                    url ?: "",
                    urlAppend ?: "",
                    info ?: "",
                    duration,
                    extra1 ?: "",
                    extra2 ?: ""
            )
        }
    }

    @JvmStatic
    private fun isRunning() = running.get()

    /**
     * Reports the enabled flag, which the report paths do not check.
     */
    @JvmStatic
    fun isEnabled() = enabled
}
