/*
 * Passes any Throwable given to invoke on to the wrapped callback's onFailure, with no filtering
 * or wrapping.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class DoGetFailureRouter<T> constructor(
    private val callback: MusesApiCallback<T>
) : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        callback.onFailure(t)
    }
}
