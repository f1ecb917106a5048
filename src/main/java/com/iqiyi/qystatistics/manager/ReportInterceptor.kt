/*
 * Declares two hooks that take an event's text or item with app, version, network or user details
 * and return a Boolean.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context

interface ReportInterceptor {

    fun reportEventText(
        context: Context?, text: String?, appName: String?, extra: String?,
        code: String?, appVersion: String?, network: String?
    ): Boolean

    fun reportEvent(
        ctx: Context?, item: String?, text: String?, appVersion: String?, appName: String?,
        now: Long, userId: String?, extra: String?
    ): Boolean

}
