/*
 * Adapts the Honor SDK's turn-on-notification-center callback to Callback<Unit>: SDK success
 * becomes Unit and SDK errors become a KeplerException.
 */
package com.iqiyi.kepler.push.honor

import ci.Callback
import com.hihonor.push.sdk.HonorPushCallback
import com.iqiyi.kepler.utils.KeplerException
import com.iqiyi.commom.log.CommonLogger

internal class TurnOnNotificationCenterCallback(
	private val callback: Callback<Unit>
) : HonorPushCallback<Void> {

	override fun onSuccess(status: Void?) {
		callback.onSuccess(Unit)
	}

	override fun onFailure(errorCode: Int, errorString: String) {
		// Logs under HonorPushManager's tag and passes the code and text on as "(code) text".
		CommonLogger.info(HonorPushManager.tag, "turnOnNotificationCenter failed: ($errorCode) $errorString")
		callback.onFailure(KeplerException("($errorCode) $errorString"))
	}
}
