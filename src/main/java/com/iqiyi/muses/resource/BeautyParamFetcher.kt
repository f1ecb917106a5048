/*
 * Adapts the callback-based beauty parameter request to an AsyncLauncher latch. Invoking the
 * object starts the request, and the latch resumes with the result or with the error.
 */
package com.iqiyi.muses.resource

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback
import com.iqiyi.muses.utils.AsyncLauncher

/**
 * Desc: 美颜参数获取器
 */
internal object BeautyParamFetcher : (AsyncLauncher.AsyncLatch<List<Map<String, Int>>>) -> Unit {

    override fun invoke(latch: AsyncLauncher.AsyncLatch<List<Map<String, Int>>>) {
        BeautyRequesterHolder.beautyRequester.getBeautyParam(object : MusesApiCallback<List<Map<String, Int>>> {
            override fun onFailure(error: Throwable) {
                latch.resumeWithException(error)
            }

            override fun onSuccess(response: MusesResponse<List<Map<String, Int>>>) {
                // A null payload resumes the latch with an empty list, so waiters never receive
                // null.
                latch.resume(response.data ?: emptyList())
            }
        })
    }

}
