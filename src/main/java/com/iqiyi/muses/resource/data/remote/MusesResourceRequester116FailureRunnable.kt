package com.iqiyi.muses.resource.data.remote

/**
 * Posted to MusesRequester.mainHandler, so onFailure runs on that handler's thread.
 */
class MusesResourceRequester116FailureRunnable<T>(
    private val error: Throwable,
    private val owner: MusesResourceRequester116<T>
) : Runnable {
    override fun run() {
        owner.callback.onFailure(error)
    }
}
