/*
 * A function object that forwards each Throwable it receives to the callback's onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class DslErrorForwarderSecond(
    private val callback: MusesApiCallback<Any?>
):((Throwable) -> Unit) {

    override fun invoke(it: Throwable) {
        callback.onFailure(it)
    }
}
