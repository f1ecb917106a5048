/*
 * Adapts the Honor SDK's unread-message-box callback to Callback<List<HonorPushDataMsg>>, so
 * success always carries a non-null list and any problem arrives as a KeplerException.
 */
package com.iqiyi.kepler.push.honor

import ci.Callback
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushDataMsg
import com.iqiyi.kepler.utils.KeplerException
import com.iqiyi.commom.log.CommonLogger

internal class UnreadMessageBoxCallback(
	private val callback: Callback<List<HonorPushDataMsg>>
) : HonorPushCallback<List<HonorPushDataMsg>> {

	override fun onSuccess(status: List<HonorPushDataMsg>?) {
		// Only null is treated as failure; an empty list is passed to onSuccess as a normal
		// result.
		if (status == null) {
			callback.onFailure(KeplerException("callback result is null"))
			return
		} else {
			callback.onSuccess(status)
		}
	}

	override fun onFailure(errorCode: Int, errorString: String) {
		// Logs under HonorPushManager's tag and passes the code and text on as "(code) text".
		CommonLogger.info(HonorPushManager.tag, "getUnReadMessageBox failed: ($errorCode) $errorString")
		callback.onFailure(KeplerException("($errorCode) $errorString"))
	}
}
