/*
 * Receives Honor push deliveries and token refreshes as an SDK service. Messages with blank data
 * are dropped; the rest are rebroadcast in-app under an action chosen by message type, and new
 * tokens go to HonorPushManager.onReceiveToken.
 */
package com.iqiyi.kepler.push.honor

import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import com.iqiyi.pushservice.PushType
import com.iqiyi.commom.log.CommonLogger
import yh.PushReceiver

class HonorPushReceiveService : HonorMessageService(), PushReceiver {

	val tag = "HonorPushReceiveService"

	override val pushType = PushType.HONOR_PUSH

	override fun onMessageReceived(dataMsg: HonorPushDataMsg) {
		CommonLogger.debug(tag, "onMessageReceived: ${dataMsg.version}-${dataMsg.type}, ${dataMsg.msgId}")
		val data = dataMsg.data
		if (data.isNullOrBlank()) {
			CommonLogger.debug(tag, "onMessageReceived, data is empty")
			return
		}
		CommonLogger.debug(tag, "onMessageReceived, data: $data")
		// Type 0 is handled as pass-through and type 1 as a notification; any other value is only
		// logged and not forwarded.
		when (dataMsg.type) {
			0 -> handlePassThroughMsg(data)
			1 -> handleNotificationMsg(data)
			else -> CommonLogger.info(tag, "onMessageReceived, unknown type: ${dataMsg.type}")
		}
	}

	override fun onNewToken(token: String) {
		CommonLogger.debug(tag, "onNewToken: $token")
		// The application context is passed so token handling does not hold the service instance
		// itself.
		HonorPushManager.onReceiveToken(applicationContext, token)
	}

	/**
	 * Forwards the raw data string unchanged under the PUSH_MSG action.
	 */
	private fun handlePassThroughMsg(data: String) = sendBroadcast(
		this, "com.iqiyi.pushsdk.PUSH_MSG", data
	)

	/**
	 * Uses the notification_click action so receivers can tell notification payloads from
	 * pass-through ones.
	 */
	private fun handleNotificationMsg(data: String) = sendBroadcast(
		this, "com.iqiyi.pushsdk.PUSH_MSG.notification_click", data
	)
}
