/*
 * Reports connection failures as pingbacks uploaded over HTTP, each from a launched coroutine, and
 * throttles them by the times of the last two reported failures. A failure report passes
 * isPostAllowed, then postPingback validates elapsed and serializes uploads with a mutex, and the
 * failure time is recorded afterwards. post merges device, client, user and environment fields
 * into the event JSON. The login and message methods fill in Pingback objects from their
 * arguments.
 */
package com.iqiyi.hcim.manager.statistics

import android.content.Context
import android.os.Build
import com.iqiyi.hcim.core.im.HCSDK
import com.iqiyi.hcim.http.HCHttpActions
import com.iqiyi.hcim.utils.HCTools
import com.iqiyi.hcim.utils.L
import com.iqiyi.hcim.utils.StandardTimeUtils
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class PingbackManager(private val config: Config) {

    interface Config {
        fun getUserId(context: Context): String?
        fun getClientVersion(): String?
        fun getUniqueDeviceId(): String?
        fun getBusiness(): String?
    }

    private val forbiddenBusiness = arrayOf("paopao")
    private val scope = CoroutineScope(CoroutineName("PingbackManager") + CoroutineExceptionHandler { _, throwable ->
        L.e("PingbackManager", "CoroutineExceptionHandler", throwable)
    })
    private val mutex = Mutex()
    /**
     * Holds the times of the most recently reported connection failures, oldest first.
     * updateConnectionFailedTimeQueue keeps at most two entries.
     */
    private val connectionFailedTimeQueue = LinkedList<Long>()

    /**
     * Blocks posting when the business is missing or forbidden. Otherwise posting is allowed until
     * two failures are recorded; after that it is allowed only once the older one is more than a
     * minute old. For example, failures at 0 s and 20 s give false at 50 s and true at 61 s.
     */
    @Synchronized
    private fun isPostAllowed(): Boolean {
        val business = config.getBusiness() ?: return false
        if (forbiddenBusiness.contains(business)) {
            return false
        }
        if (connectionFailedTimeQueue.size < 2) {
            return true
        }

        val first = connectionFailedTimeQueue.peekFirst() ?: return true
        return StandardTimeUtils.getStandardTime() - first > TimeUnit.MINUTES.toMillis(1)
    }

    private suspend fun post(pingback: Pingback, context: Context) {
        val du = config.getUniqueDeviceId()
        val v = config.getClientVersion()
        // Only the user id lookup is moved to the IO dispatcher.
        val pu = withContext(Dispatchers.IO) {
            config.getUserId(context)
        }

        // If any identity field is missing, the event is dropped without logging.
        if (du.isNullOrBlank() || v.isNullOrBlank() || pu.isNullOrBlank()) {
            return
        }
        try {
            val business = HCSDK.INSTANCE.config.getBusiness()
            // A non-blank app is appended to the business, so business x with app y becomes "x-y".
            val b = if (!pingback.app.isNullOrBlank()) business + "-" + pingback.app else business
            val json = pingback.toJson(pingback.action).apply {
                put("du", du)
                put("v", v)
                put("pu", pu)
                put("pf", "android")
                put("dev", Build.MODEL)
                put("bd", Build.BRAND)
                put("kv", "v4.2.29")
                put("b", b)
                put("ov", Build.VERSION.SDK_INT)
                put("n", HCTools.getNetworkStatus(HCSDK.INSTANCE.sdkContext))
                // Event time in whole seconds.
                put("d", StandardTimeUtils.getStandardTime() / 1000)
                // allElapsed is not sent by this upload, even when toJson wrote it.
                remove("ae")
            }
            HCHttpActions.uploadPingback(json.toString())
        } catch (t: Throwable) {
            L.w("PingbackManager", "post", t)
        }
    }

    private suspend fun postPingback(context: Context, pingback: Pingback) {
        // A value of -1 means there is no elapsed value, and it passes. Any other negative value,
        // or any value above 30000 ms, drops the event.
        if (pingback.elapsed != -1L && pingback.elapsed < 0) {
            L.w("PingbackManager", "postWithLock error, elapsed < 0: ${pingback.elapsed}")
            return
        }

        if (pingback.elapsed > TimeUnit.SECONDS.toMillis(30)) {
            L.w("PingbackManager", "postWithLock error, elapsed > 30s: ${pingback.elapsed}")
            return
        }
        // The mutex lets only one upload run at a time across the launched coroutines.
        mutex.withLock {
            post(pingback, context)
        }
    }

    /**
     * Drops the oldest entry when two are held, then appends the current time, so [t1, t2] plus t3
     * becomes [t2, t3].
     */
    @Synchronized
    private fun updateConnectionFailedTimeQueue() {
        if (connectionFailedTimeQueue.size > 1) {
            connectionFailedTimeQueue.pollFirst()
        }
        connectionFailedTimeQueue.offerLast(StandardTimeUtils.getStandardTime())
    }

    fun postConnectFailurePingback(context: Context?) {
        context ?: return
        // The failure time is recorded only after the post attempt returns, and not at all when
        // posting was refused, so throttled failures do not extend the window.
        scope.launch {
            if (isPostAllowed()) {
                postPingback(context, Pingback(Pingback.Action.CONNECT_FAILURE))
                updateConnectionFailedTimeQueue()
            }
        }
    }

    /**
     * @param success 是否登陆成功
     * @param elapsed 登陆耗时
     * @param errorCode 错误码
     * @param postscript 错误描述
     * @param business 业务
     */
    fun postLoginPingback(success: Boolean, elapsed: Long, errorCode: String?, postscript: String?, business: String?) {
        val pingback = Pingback(if (success) Pingback.Action.LOGIN_SUCCESS else Pingback.Action.LOGIN_FAILURE).apply {
            this.elapsed = elapsed
            this.errorCode = errorCode
            this.postscript = postscript
            this.app = business
        }
    }

    /**
     * 发送消息的时候的打点
     *
     * @param action 发送的事件
     * @param msgId  消息id
     * @param iType  消息类型
     * @param isC2C  是否是单聊
     * @param elapsed 耗时
     * @param error 错误码
     * @param postscript 错误描述
     */
    fun postMessagePingback(action: Pingback.Action, msgId: String?, iType: String?, isC2C: Boolean, elapsed: Long, error: String?, postscript: String?) {
        val pingback = Pingback(action).apply {
            this.msgId = msgId
            this.iTypeText = iType
            // Session type 1 marks a one-to-one chat, and 0 marks any other.
            sessionType = if (isC2C) 1 else 0
            this.elapsed = elapsed
            this.errorCode = error
            this.postscript = postscript
        }
    }
}
