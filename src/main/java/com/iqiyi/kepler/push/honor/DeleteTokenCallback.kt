/*
 * Adapts the Honor SDK's delete-token callback to the app's Callback<Unit>, mapping SDK success to
 * Unit and SDK errors to a KeplerException.
 */
package com.iqiyi.kepler.push.honor

import ci.Callback
import com.hihonor.push.sdk.HonorPushCallback
import com.iqiyi.kepler.utils.KeplerException
import com.iqiyi.commom.log.CommonLogger

internal class DeleteTokenCallback(
	private val callback: Callback<Unit>
) : HonorPushCallback<Void> {

	override fun onSuccess(token: Void?) {
		callback.onSuccess(Unit)
	}

	override fun onFailure(errorCode: Int, errorString: String) {
		// Logs under HonorPushManager's tag and formats the exception message as "(code) text".
		CommonLogger.info(HonorPushManager.tag, "deleteToken failed: ($errorCode) $errorString")
		callback.onFailure(KeplerException("($errorCode) $errorString"))
	}
}
