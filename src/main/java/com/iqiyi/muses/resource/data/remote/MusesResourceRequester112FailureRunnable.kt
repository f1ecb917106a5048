package com.iqiyi.muses.resource.data.remote

/**
 * Posted to MusesRequester.mainHandler, so onFailure runs on that handler's thread.
 */
class MusesResourceRequester112FailureRunnable<T>(
    private val error: Throwable,
    private val owner: MusesResourceRequester112<T>
) : Runnable {
    override fun run() {
        owner.callback.onFailure(error)
    }
}
