/*
 * Repeats a dual confirmation request for each received push message until a response arrives, the
 * schedule reports END, or the stored message is gone. startSendConfirmReqTask adds the
 * bizContentId to the shared DS.records list, persists that list through PushRecordStore, saves
 * the message bytes and schedules a ConfirmRequestTask on HCSDK's executor. The resulting future
 * is kept in DS.futures under the same id. checkPendingPushDualConfirmReq reloads the persisted
 * list and restarts the tasks. endTask cancels the future and deletes both the record and the
 * stored message.
 */
package com.iqiyi.kepler.push.impush.dual

import android.content.Context
import sender.ImPushSender
import com.iqiyi.hcim.core.im.HCSDK
import org.json.JSONArray
import org.json.JSONObject
import logging.AppLogger
import storage.PushRecordStore
import model.DualConfirmRequest
import model.PushMessage
import java.lang.ref.WeakReference
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

typealias DS = ImPushDualStore

class ImPushDualConfirm(
    context: Context,
    private val imPushSender: ImPushSender,
    private val deviceId: String?,
    private val deviceIdv1: String?
) {

    /**
     * Methods that need a context return early once this reference is cleared.
     */
    private val contextRef = WeakReference(context.applicationContext)
    private val messageStorage = PushMessageStorage()

    /**
     * With no deviceId no request can be built, so callers stop scheduling. A missing deviceIdv1
     * is sent as "".
     */
    private fun buildRequestMsg(time: Long, bizContentId: String): DualConfirmRequest? {
        if (deviceId == null) {
            AppLogger.info(TAG, "KPush is not initialized")
            return null
        }

        return DualConfirmRequest().also {
            it.deviceId = deviceId
            it.deviceIdV1 = deviceIdv1 ?: ""
            it.bizContentId = bizContentId
            it.time = time
        }
    }

    /**
     * Expects the format written by toJson, e.g. [{"bizContentId":"a","startTime":5}]. Array items
     * that are not objects are skipped. A bad entry throws, which keeps the records read before it
     * and drops the rest.
     */
    private fun convertJsonToPushMsgRecordList(content: String): MutableList<PushMsgRecord> {
        val result = mutableListOf<PushMsgRecord>()

        if (content.isBlank()) {
            return result

        }

        kotlin.runCatching {
            val records = JSONArray(content)
            val len = records.length()
            for (i in 0 until len) {
                records.optJSONObject(i)?.let { jsonObject ->
                    val bizContentId = jsonObject.getString(PushMsgRecord::bizContentId.name)
                    val startTime = jsonObject.getLong(PushMsgRecord::startTime.name)
                    result.add(
                        PushMsgRecord(bizContentId = bizContentId, startTime = startTime)
                    )
                }
            }
        }.onFailure {
            AppLogger.error(TAG, "toPushMsgRecordList", it)
        }
        return result
    }

    /**
     * The whole list is rewritten after removal, so the persisted copy always mirrors DS.records.
     */
    private fun deleteBizContentId(context: Context, bizContentId: String) {
        DS.records.removeAll { it.bizContentId == bizContentId }
        val content = DS.records.toJson()
        PushRecordStore.save(context, content)
        AppLogger.debug(TAG, "deleteBizContentId：$bizContentId, now: $content")
    }

    /**
     * The schedule is stopped even when the context is gone, but the record and stored message are
     * then left in place.
     */
    private fun endTask(bizContentId: String) {
        stopDualReqScheduledTask(bizContentId)
        val context = contextRef.get() ?: return
        deleteBizContentId(context, bizContentId)
        messageStorage.remove(context, bizContentId)
        AppLogger.debug(TAG, "end req task：$bizContentId")
    }

    private fun getScheduledThreadPool(): ScheduledExecutorService? = HCSDK.getScheduledExecutor()

    private fun initRecordedBizContentId(context: Context) {
        val content = PushRecordStore.load(context)
        AppLogger.debug(TAG, "initRecordedBizContentId: $content")
        // Clearing first makes the persisted list replace, rather than add to, what is in memory.
        DS.records.clear()
        DS.records.addAll(convertJsonToPushMsgRecordList(content))
    }

    /**
     * Reschedules a running task with the period its state now reports. The first run after a
     * reset comes one full period later, e.g. 5 gives 5 minutes, whereas a fresh start runs after
     * 1 second.
     */
    private fun resetScheduledPeriod(
        bizContentId: String,
        future: ImPushDualScheduledFuture?,
        task: ConfirmRequestTask?
    ) {
        future ?: return
        // Dropping the future from DS.futures makes every later run of the still-scheduled task
        // return at its lookup without sending.
        task ?: run { DS.futures.remove(bizContentId); return }
        getScheduledThreadPool() ?: run { DS.futures.remove(bizContentId); return }
        future.scheduled.cancel(true)

        val er = future.state.period()
        val pool = getScheduledThreadPool()
        val sf = pool?.scheduleAtFixedRate(
            task, er.toLong(), er.toLong(), TimeUnit.MINUTES
        );
        if (sf == null) {
            DS.futures.remove(bizContentId)
            return
        }
        future.setScheduled(sf)
        AppLogger.debug(
            TAG, "resetScheduledPeriod: ${task.getDualConfirmReq()?.bizContentId}, $er"
        )
    }

    /**
     * Returns true only for a new, non-blank id, and only then does the caller store the message
     * and start a task.
     */
    private fun saveBizContentId(context: Context, bizContentId: String, time: Long): Boolean {
        // 去重
        if (DS.records.any { it.bizContentId == bizContentId }) {
            return false
        }

        val record = if (bizContentId.isNotBlank()) PushMsgRecord(bizContentId, time) else null
        DS.records.add(record ?: return false)
        val content = DS.records.toJson()
        AppLogger.debug(TAG, "initRecordedBizContentId: $content")
        PushRecordStore.save(context, content)
        return true
    }

    private fun startDualReqScheduledTask(bizContentId: String, req: DualConfirmRequest, time: Long) {
        // 先移除老的
        if (DS.futures.containsKey(bizContentId)) {
            stopDualReqScheduledTask(bizContentId)

        }

        val context = contextRef.get() ?: return
        val task = ConfirmRequestTask(context, req)
        val future = ImPushDualScheduledFuture(time)
        val er = future.state.period()

        val pool = getScheduledThreadPool()
        // The period is er minutes expressed in seconds, e.g. er = 2 gives a run after 1 second
        // and then every 120 seconds. If the executor is missing, nothing is registered.
        val sf = pool?.scheduleAtFixedRate(
            task, 1, er * 60L, TimeUnit.SECONDS
        );
        if (sf == null) {
            return
        }
        future.setScheduled(sf)
        DS.futures[bizContentId] = future
        AppLogger.debug(TAG, "start dual req task：$bizContentId, and period: $er")
    }

    private fun stopDualReqScheduledTask(bizContentId: String) {
        if (bizContentId.isEmpty()) {
            return
        }
        (DS.futures[bizContentId])?.apply {
            getScheduledThreadPool()?.run {
                // cancel(false) lets a run already in progress finish. The map entry is removed
                // whether or not the future was cancelled.
                scheduled.cancel(false)
            }
        }
        DS.futures.remove(bizContentId)
        AppLogger.debug(TAG, "stopDualReqScheduledTask: $bizContentId")
    }

    /**
     * Keys are taken from the property names so that convertJsonToPushMsgRecordList can read the
     * list back.
     */
    private fun List<PushMsgRecord>.toJson(): String {
        val json = JSONArray()
        forEach {
            val jsonObject = JSONObject()
            jsonObject.put(PushMsgRecord::bizContentId.name, it.bizContentId)
            jsonObject.put(PushMsgRecord::startTime.name, it.startTime)
            json.put(jsonObject)
        }
        return json.toString()
    }

    fun checkPendingPushDualConfirmReq() {
        AppLogger.debug(TAG, "checkPendingPushDualConfirmReq")
        val context = contextRef.get() ?: return
        // The reload and the restarts run on the executor thread, not the caller's.
        getScheduledThreadPool()?.execute {
            initRecordedBizContentId(context)
            DS.records.forEach { record ->
                val bizContentId = record.bizContentId
                val time = record.startTime
                val pushMessage = messageStorage.load(context, bizContentId)
                // The request uses the stored message's time and id, while the schedule uses the
                // record's startTime. A null request means there is no deviceId, which holds for
                // every record, so the whole loop is abandoned.
                val reqMsg = buildRequestMsg(pushMessage.time, pushMessage.bizContentId) ?: return@execute
                startDualReqScheduledTask(bizContentId, reqMsg, time)
            }
        }
    }

    fun endTaskWhenRespReceived(bizContentId: String) {
        AppLogger.debug(TAG, "endTaskWhenRespReceived：$bizContentId")
        endTask(bizContentId)
    }

    fun getPushMessage(bizContentId: String?): PushMessage? {
        val context = contextRef.get() ?: return null
        return messageStorage.load(context, bizContentId)
    }

    fun startSendConfirmReqTask(pushMessage: PushMessage, msgBytes: ByteArray) {
        AppLogger.debug(TAG, "onReceivePushMessage：${pushMessage.bizContentId}")
        // Messages without an id or without payload bytes are neither recorded nor confirmed.
        if ((pushMessage.bizContentId.isNullOrEmpty() || msgBytes.isEmpty())) {
            return
        }

        val context = contextRef.get() ?: return
        // This receive time becomes the record's startTime and the start time given to the
        // scheduled future.
        val time = System.currentTimeMillis()
        if (saveBizContentId(context, pushMessage.bizContentId, time)) {
            messageStorage.save(context, pushMessage, msgBytes)
            val reqMsg = buildRequestMsg(pushMessage.time, pushMessage.bizContentId) ?: return
            startDualReqScheduledTask(pushMessage.bizContentId, reqMsg, time)
        }
    }

    /**
     * Resends the dual confirmation request on each run until its schedule ends
     * or the stored push message no longer exists.
     */
    private inner class ConfirmRequestTask(
        context: Context, private val dualConfirmReq: DualConfirmRequest?
    ) : Runnable {

        private val contextRef = WeakReference(context)

        fun getDualConfirmReq(): DualConfirmRequest? {
            return dualConfirmReq
        }

        override fun run() {
            dualConfirmReq ?: return
            val bizContentId = dualConfirmReq.bizContentId
            // Once the future has been removed, each run ends here without sending anything.
            val future = DS.futures[bizContentId] ?: return
            future.setLastRun(System.currentTimeMillis());
            val state = future.state
            AppLogger.debug(TAG, "run, state: ${state.name}")

            // END is checked before the message, so an expired schedule is torn down even if the
            // message still exists.
            if (state === ImPushDualScheduledFuture.ScheduledState.END) {
                endTask(bizContentId)
                return
            }

            val context = contextRef.get() ?: return
            if (!messageStorage.isPushMessageExist(context, bizContentId)) {
                endTask(bizContentId)
                return
            }

            // The request is rebuilt on each run, so it carries this instance's current deviceId.
            val reqMsg = buildRequestMsg(dualConfirmReq.time, dualConfirmReq.bizContentId)
            imPushSender.send(reqMsg, dualConfirmReq.deviceId)
            AppLogger.debug(TAG, "run bizContentId: ${dualConfirmReq.bizContentId}")
            // When the future's period has changed, the task reschedules itself from inside its
            // own run.
            if (future.needsReset()){
                this@ImPushDualConfirm.resetScheduledPeriod(bizContentId, future, this)
            }
        }
    }

    /**
     * A persisted push message awaiting dual confirmation and the time it was first recorded.
     */
    data class PushMsgRecord(val bizContentId: String, val startTime: Long)

    companion object {
        private const val TAG = "ImPushDualConfirm"
    }
}
