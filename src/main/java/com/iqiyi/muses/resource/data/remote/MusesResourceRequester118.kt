/*
 * Function adapter that forwards any Throwable it receives straight to callback.onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class MusesResourceRequester118<T>(
    private val callback: MusesApiCallback<T>
) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        callback.onFailure(it)
    }
}
