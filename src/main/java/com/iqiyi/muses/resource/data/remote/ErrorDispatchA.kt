/*
 * A function object that forwards any Throwable it is invoked with to the wrapped callback's
 * onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ErrorDispatchA<T>(
    private val callback: MusesApiCallback<T>
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onFailure(error)
    }
}
