/*
 * A function object that hands any Throwable it is invoked with directly to the wrapped callback's
 * onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class DoGetFailureDispatcher<T> constructor(
    private val callback: MusesApiCallback<T>
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.onFailure(throwable)
    }
}
