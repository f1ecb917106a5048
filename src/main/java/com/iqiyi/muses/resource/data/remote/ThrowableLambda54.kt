/*
 * Function object that forwards any Throwable unchanged to the wrapped callback's onFailure, on
 * the calling thread.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ThrowableLambda54<T>(private val callback: MusesApiCallback<T>) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onFailure(error)
    }
}
