/*
 * Adapts MusesApiCallback results to a PreloadListener, passing the error message on failure and
 * the response's WarmupHolder on success.
 */
package com.iqiyi.muses.manager

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.entity.WarmupHolder
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class GlobalConfigCallback internal constructor(
    private val callback: PreloadListener
) : MusesApiCallback<WarmupHolder?> {

    override fun onFailure(error: Throwable) {
        // No WarmupHolder exists on failure, so null goes along with the message.
        this.callback.onFailed(null, error.message)
    }

    override fun onSuccess(response: MusesResponse<WarmupHolder?>) {
        callback.onPreloaded(response.data as WarmupHolder)
    }
}
