/*
 * Uploads locally stored statistics records to their target URLs, then prunes the store.
 * schedulePost checks upload permission and hands a DbPostTask to TaskExecutor. The task walks
 * every stored URL and calls flushBatch, which joins up to BATCH_SIZE records into one msg=[...]
 * body and appends the batch's first non-empty params as a query string. It posts through the
 * lazily built uploader and deletes that id range only when the post succeeds. After all URLs are
 * handled, the DAO is cleaned and trimmed if it is over its limit.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import android.os.SystemClock
import com.iqiyi.qystatistics.database.dao.BaseDao
import com.iqiyi.qystatistics.database.dao.EventDao
import com.iqiyi.qystatistics.database.dao.LogDao
import entity.StatRecord
import impl.DefaultUploader
import upload.Uploader
import util.StatLogger
import util.UploadChecker

object NetworkManager {

    private val eventPostTask = DbPostTask(EventDao)
    private val logPostTask = DbPostTask(LogDao)

    private var cachedUploader: Uploader? = null

    private val uploader: Uploader by lazy { cachedUploader ?: DefaultUploader() }

    private var enabled = true

    val isEnabled get() = enabled

    fun schedulePost(context: Context) {
        if (UploadChecker.isAllowed(context, PermissionManager.getUploadPermission(context))) {
            TaskExecutor.execute(eventPostTask)
        }
    }

    // Uploads the records stored for originUrl in batches, starting at fromId.
    private fun flushBatch(dao: BaseDao, originUrl: String, fromId: Int) {
        val records = dao.query(fromId, BATCH_SIZE, originUrl)
        if (records.isEmpty()) return
        // The last id is the inclusive upper bound for delete and the next start id. For example,
        // ids 0..199 are deleted as 0..199, and the next call starts at 200.
        val lastRecordId = records[records.size - 1].id
        val envQuery = extractParams(records)
        val message = joinMessages(records)
        val url = appendQuery(originUrl, envQuery)
        val result = uploader.post(url, message)
        // On a failed post the records stay stored, but the following batches are still attempted.
        if (result.isSuccess) {
            dao.delete(fromId, lastRecordId, originUrl)
        }
        // A short batch means the store is exhausted. Each full batch recurses once more, adding
        // one stack frame per 200 records.
        if (records.size < BATCH_SIZE) return
        flushBatch(dao, originUrl, lastRecordId + 1)
    }

    private fun extractParams(records: List<StatRecord>): String {
        // The whole batch shares one param string. For params "", "?a=1", "&b=2" the result is
        // "a=1".
        return records.map { it.params }.firstOrNull { it.isNotEmpty() }
            ?.let { trimQueryPrefix(it) }
            ?: ""
    }

    private fun trimQueryPrefix(query: String): String {
        return when {
            query.isEmpty() -> ""
            query.startsWith('?') -> query.substring(1)
            query.startsWith('&') -> query.substring(1)
            else -> query
        }
    }

    private fun joinMessages(records: List<StatRecord>): String {
        // Messages {"x":1} and {"y":2} become msg=[{"x":1},{"y":2}].
        return records.joinToString(",", "msg=[", "]") { it.message }
    }

    private fun appendQuery(url: String, envQuery: String): String {
        return when {
            // TODO: 这里存在风险，只判断了 '?'的存在，但是没有判断？出现的位置。
            envQuery.isEmpty() -> url
            // Path "/p?x=1" with envQuery "a=1" gives "/p?x=1&a=1", and "/p" gives "/p?a=1".
            url.contains('?') -> "$url&$envQuery"
            else -> "$url?$envQuery"
        }
    }

    private class DbPostTask(private val dao: BaseDao) : Runnable {

        override fun run() {
            try {
                val startTime = SystemClock.elapsedRealtime()
                val elapsedTime: Long
                val keys = dao.queryUrls()
                keys.forEach { key ->
                    flushBatch(dao, key, 0)
                    // The URL entry is removed after its batches run, whether or not the posts
                    // succeeded.
                    dao.deleteUrl(key)
                }
                dao.cleanUp()
                if (dao.exceedsLimit()) {
                    dao.trimToLimit()
                }
                elapsedTime = SystemClock.elapsedRealtime() - startTime
                StatLogger.log("POST_DB_DATA time: ", elapsedTime)
            } catch (e: Exception) {
                StatLogger.logException(e)
            }
        }
    }

    private const val BATCH_SIZE = 200

}
