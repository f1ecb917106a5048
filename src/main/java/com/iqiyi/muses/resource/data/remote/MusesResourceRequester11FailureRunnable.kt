package com.iqiyi.muses.resource.data.remote

/**
 * Posted to MusesRequester.mainHandler, so onFailure runs on that handler's thread.
 */
class MusesResourceRequester11FailureRunnable<T>(
    private val error: Throwable,
    private val owner: MusesResourceRequester11<T>
) : Runnable {
    override fun run() {
        owner.callback.onFailure(error)
    }
}
