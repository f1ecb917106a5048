/*
 * Adapts the Honor SDK's notification-center status callback to Callback<Boolean>, turning a null
 * status into a failure so the app callback always receives a non-null Boolean on success.
 */
package com.iqiyi.kepler.push.honor

import ci.Callback
import com.hihonor.push.sdk.HonorPushCallback
import com.iqiyi.kepler.utils.KeplerException
import com.iqiyi.commom.log.CommonLogger

internal class NotificationStatusCallback(
	private val callback: Callback<Boolean>
) : HonorPushCallback<Boolean> {

	override fun onSuccess(status: Boolean?) {
		val result = status
		// A null status from the SDK reports "callback result is null" as a failure instead of
		// success.
		if (result == null) {
			callback.onFailure(KeplerException("callback result is null"))
			return
		} else {
			callback.onSuccess(result)
		}
	}

	override fun onFailure(errorCode: Int, errorString: String) {
		// Formats SDK errors as "(code) text" and logs them under HonorPushManager's tag.
		CommonLogger.info(HonorPushManager.tag, "getNotificationCenterStatus failed: ($errorCode) $errorString")
		callback.onFailure(KeplerException("($errorCode) $errorString"))
	}
}
