/*
 * Uploads rows queued in two database tables to each of their URLs in batches, deleting the rows
 * whose send succeeds. When the network is available, start posts one reusable UploadTask per
 * table to the serial activity handler. Each task walks its table's URLs and sends pages of up to
 * 200 rows as one msg body. Afterwards it calls deleteStale, and calls resetSequence once the
 * table is empty. Any exception ends the run and is only logged.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import android.os.SystemClock
import com.iqiyi.qystatistics.database.ActivitiesTable
import com.iqiyi.qystatistics.database.AnalyticsTable
import com.iqiyi.qystatistics.database.DataTable
import com.iqiyi.qystatistics.model.QyStatisticsInfo
import com.iqiyi.qystatistics.network.NetworkClient
import com.iqiyi.qystatistics.network.impl.HttpNetworkClient
import com.iqiyi.qystatistics.util.DefaultLogger
import com.iqiyi.qystatistics.util.NetworkUtils2

object StartupReporter {

    private class UploadTask internal constructor(private val dao: DataTable) : Runnable {

        override fun run() {
            try {
                val time = SystemClock.elapsedRealtime()
                for (url in dao.urls) {
                    uploadPending(url, dao)
                    // The counter is bumped after every upload pass for the URL, whether or not
                    // any batch succeeded.
                    dao.incrementTimes(url)
                }
                dao.deleteStale()
                if (dao.isEmpty()) {
                    dao.resetSequence()
                }
                val elapsedTime = SystemClock.elapsedRealtime() - time
                DefaultLogger.instance.log("POST_DB_DATA time: ", elapsedTime)
            } catch (e: Exception) {
                DefaultLogger.instance.logException(e)
            }
        }
    }

    private var currentStorage: NetworkClient? = null

    private val uploadTask = UploadTask(AnalyticsTable)

    private val activitiesUploadTask: UploadTask

    private var enabled = false

    /**
     * Resolved once on first upload, so a client assigned afterwards is not picked up.
     */
    private val fallbackStorage: NetworkClient by lazy {
        currentStorage ?: HttpNetworkClient()
    }

    init {
        activitiesUploadTask = UploadTask(ActivitiesTable)
        enabled = true
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    private fun getFallbackStorage(): NetworkClient {
        return fallbackStorage
    }

    fun start(context: Context) {
        if (NetworkUtils2.isNetworkAvailable(
                context,
                ConfigStore.hasPermission(context)
            )
        ) {
            // The same task instances are reused, so repeated start calls leave at most one
            // upload per table queued.
            TaskExecutor.postActivityTask(uploadTask)
            TaskExecutor.postActivityTask(activitiesUploadTask)
        }
    }

    private fun joinMessages(list: List<QyStatisticsInfo>): String {
        return list.joinToString(separator = ",", prefix = "msg=[", postfix = "]") {
            it.info
        }
    }

    private fun buildQueryString(list: List<QyStatisticsInfo>): String {
        // Only the first non-empty urlAppend in the batch is used, with one leading ? or &
        // removed.
        return stripLeadingSeparator(list.map { it.urlAppend }.firstOrNull { it.isNotEmpty() }.orEmpty())
    }

    private fun appendQuery(url: String, query: String): String {
        if (query.isEmpty()) {
            return url
        }
        // For example, u?x=1 with y=2 gives u?x=1&y=2, and u with y=2 gives u?y=2.
        return if (url.contains('?')) "$url&$query" else "$url?$query"
    }

    private fun stripLeadingSeparator(query: String): String {
        return when {
            query.isEmpty() -> ""
            query.startsWith('?') || query.startsWith('&') -> query.substring(1)
            else -> query
        }
    }

    private fun uploadPending(url: String, dao: DataTable) {
        val size = 200
        var from = 0
        while (true) {
            val list = dao.selectRange(from, size, url)

            if (list.isEmpty()) {
                break
            }

            val maxId = list[list.size - 1].id
            val urlAppend = buildQueryString(list)
            val msg = joinMessages(list)
            val targetUrl = appendQuery(url, urlAppend)

            // A failed send leaves its rows in place, but from still advances past maxId, so those
            // rows wait for the next run instead of being retried now.
            if (getFallbackStorage().send(targetUrl, msg).isSuccessful()) {
                dao.deleteRange(from, maxId, url)
            }
            from = maxId + 1

            // A short page ends the loop; for example, 450 rows arrive as 200, 200 and 50,
            // stopping after the third.
            if (list.size < size) {
                break
            }

        }
    }


}
