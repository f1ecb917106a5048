package com.iqiyi.muses.resource.data.remote

/**
 * Posted to MusesRequester.handler, so onFailure runs on that handler's thread.
 */
class MusesResourceRequester11FailureRunnable(
    private val error: Throwable,
    private val owner: MusesResourceRequester11
) : Runnable {
    override fun run() {
        owner.callback.onFailure(error)
    }
}
