/*
 * Function object that forwards every Throwable it is given to the wrapped callback's onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class FailureHandler25<T>(private val callback: MusesApiCallback<T>) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onFailure(error)
    }
}
