/*
 * Drives Honor push: init enables the client, startWork requests a token, and token results are
 * broadcast in-app. Notification-center and message-box calls wrap each app callback in an adapter
 * that maps SDK results to success or failure. Tokens arrive either from the startWork request or
 * from the receive service's onNewToken; both routes end in onReceiveToken, which drops blank
 * tokens and broadcasts the rest.
 */
package com.iqiyi.kepler.push.honor

import android.content.Context
import ci.Callback
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.hihonor.push.sdk.HonorPushDataMsg
import com.iqiyi.pushservice.PushType
import com.iqiyi.commom.log.CommonLogger
import yh.BasePushManager

object HonorPushManager : BasePushManager() {

	override val tag = "HonorPushManager"

	override val pushType = PushType.HONOR_PUSH

	override fun startWork(context: Context) {
		CommonLogger.debug(tag, "startWork")
		// Starts an asynchronous token request; the token arrives later through the callback, not
		// as a return value.
		honorStartWork(context)
	}

	override fun stopWork() {
		// Only logs; no client state is released here.
		CommonLogger.debug(tag, "stopWork")
	}

	fun getNotificationCenterStatus(callback: Callback<Boolean>) = HonorPushClient.getInstance()
		.getNotificationCenterStatus(NotificationStatusCallback(callback))

	fun turnOnNotificationCenter(callback: Callback<Unit>) = HonorPushClient.getInstance()
		.turnOnNotificationCenter(TurnOnNotificationCenterCallback(callback))

	fun turnOffNotificationCenter(callback: Callback<Unit>) = HonorPushClient.getInstance()
		.turnOffNotificationCenter(TurnOffNotificationCenterCallback(callback))

	fun getUnReadMessageBox(callback: Callback<List<HonorPushDataMsg>>) = HonorPushClient.getInstance()
		.getUnReadMessageBox(UnreadMessageBoxCallback(callback))

	/**
	 * The client is initialised only when the device supports Honor push and appId is non-blank;
	 * otherwise nothing happens beyond the log line.
	 */
	fun init(context: Context, appId: String?) {
		val isSupport = HonorPushClient.getInstance().checkSupportHonorPush(context)
		CommonLogger.debug(tag, "init, isSupport: $isSupport, appId valid: ${!appId.isNullOrBlank()}")
		if (isSupport && !appId.isNullOrBlank()) {
			HonorPushClient.getInstance().init(context, true)
		}
	}

	fun onReceiveToken(context: Context, token: String?) {
		CommonLogger.debug(tag, "onReceiveToken: $token")
		// Null or blank tokens are logged but not broadcast.
		if (!token.isNullOrBlank()) {
			sendToken(context, token)
		}
	}

	private fun honorStartWork(context: Context): Boolean {
		// runCatching catches exceptions thrown synchronously by getPushToken; errors reported
		// later arrive through onFailure instead.
		runCatching {
			HonorPushClient.getInstance().getPushToken(
				object : HonorPushCallback<String> {
					override fun onSuccess(token: String?) {
						onReceiveToken(context, token)
					}

					override fun onFailure(errorCode: Int, errorString: String?) {
						CommonLogger.info(tag, "honorStartWork, getToken failed: ($errorCode) $errorString")
					}
				}
			)
		}.getOrElse {
			CommonLogger.warn(tag, "honorStartWork, getToken failed: $it")
		}
		// The result is true whether or not the token request succeeded.
		return true
	}

	private fun sendToken(context: Context, token: String) {
		CommonLogger.debug(tag, "sendToken: $token")
		// Uses the three-argument sendBroadcast inherited from BasePushManager, with the token as
		// payload.
		sendBroadcast(context, "com.iqiyi.pushsdk.TOKEN_MSG", token)
	}

	fun deletePushToken(callback: Callback<Unit>) = HonorPushClient.getInstance()
		.deletePushToken(DeleteTokenCallback(callback))
}
