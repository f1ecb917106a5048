/*
 * Lets a MusesApiCallback stand in for a (Throwable) -> Unit by passing each error to onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ErrorCallbackAdapter38<T>(private val callback: MusesApiCallback<T>) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onFailure(error)
    }
}
