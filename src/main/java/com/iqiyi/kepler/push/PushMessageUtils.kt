/*
 * Helpers for push messages: one forwards an IM push message as an in-app broadcast, one builds a
 * message id string, and one tests bits of a message id.
 */
package com.iqiyi.kepler.push

import android.content.Context
import android.content.Intent
import com.iqiyi.pushservice.PushType
import com.iqiyi.commom.log.CommonLogger

object PushMessageUtils {

	private const val TAG = "PushMessageUtils"
	/**
	 * Selects bits 4 to 7 of a message id.
	 */
	private const val WAY_MASK = 0xF0L
	@JvmStatic
	fun sendMessage(
		context: Context?,
		msg: String,
		appId: Int,
		msgId: Long,
		createTime: Long,
		isInstant: Boolean,
		isForceNotification: Boolean
	) {
		// An appId of 0 is accepted; only negative ids and a missing context stop the broadcast.
		if (context == null || appId < 0) {
			CommonLogger.debug(TAG, "sendMessage error, appId: $appId")
			return
		}
		sendImPushMsg(context, appId, msg, msgId, createTime, isInstant, isForceNotification)
	}

	@Suppress("SameParameterValue")
	private fun sendImPushMsg(
		context: Context,
		appId: Int,
		msg: String,
		msgId: Long,
		createTime: Long,
		isInstant: Boolean,
		isForceNotification: Boolean
	) {
		val intent = Intent()
		intent.action = "com.iqiyi.pushsdk.IM_PUSH_MSG"
		intent.putExtra("msg", msg)
		// The type extra is always the TIGASE_PUSH channel value, sent as a string.
		intent.putExtra("type", PushType.TIGASE_PUSH.value().toString())
		intent.putExtra("im_push_appid", appId)
		intent.putExtra("im_push_msgid", msgId)
		intent.putExtra("create_time", createTime)
		// The isInstant flag travels under the key is_instance.
		intent.putExtra("is_instance", isInstant)
		intent.putExtra("high_priority", isForceNotification)
		// Limits delivery to receivers in the app's own package.
		intent.setPackage(context.packageName)
		context.sendBroadcast(intent)
	}

	fun getPushMsgId(msgId: Long, sign: String?): String {
		// The Kotlin template yields three literal dollar signs before the sign, e.g. msgId 42
		// with sign "ab" gives "42$$$ab"; a null or blank sign gives just "42".
		val signIfValid = if (sign.isNullOrBlank()) "" else "$$$$sign"
		return "$msgId$signIfValid"
	}

	@JvmStatic
	fun isNewGlobalMessage(msgId: Long): Boolean {
		// Example: msgId 0x65 masked gives 0x60, shifted right by 4 gives 6, so the result is
		// true; 0x75 gives 7 and false.
		return (((msgId and WAY_MASK) shr 4) and 0x0F).toInt() == 6
	}

}
