/*
 * Function object that hands any Throwable it receives to the wrapped callback's onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class FailureHandler29<T>(private val callback: MusesApiCallback<T>) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        callback.onFailure(error)
    }
}
