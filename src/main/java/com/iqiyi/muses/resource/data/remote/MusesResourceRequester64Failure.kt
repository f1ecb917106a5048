/*
 * Main-thread runnable passing a caught error to the owning requester's callback onFailure.
 */
package com.iqiyi.muses.resource.data.remote

class MusesResourceRequester64Failure<T>(
    private val error: Throwable,
    private val outer: MusesResourceRequester64<T>,
) : Runnable {

    override fun run() {
        outer.callback.onFailure(error)
    }
}
