package com.iqiyi.muses.resource.data.remote

/**
 * Posted to MusesRequester.handler, so onFailure runs on that handler's thread.
 */
class MusesResourceRequester112FailureRunnable(
    private val error: Throwable,
    private val owner: MusesResourceRequester112
) : Runnable {
    override fun run() {
        owner.callback.onFailure(error)
    }
}
