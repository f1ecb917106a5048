/*
 * Wraps a MusesApiCallback as a (Throwable) -> Unit that passes each error to its onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class MusesResourceRequester6<T>(
    private val callback: MusesApiCallback<T>,
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        callback.onFailure(error)
    }
}
