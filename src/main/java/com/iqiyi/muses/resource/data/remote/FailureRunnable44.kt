package com.iqiyi.muses.resource.data.remote

/**
 * RequestCallback44 posts this to the main handler for any error caught while handling a response.
 */
internal class FailureRunnable44(
    private val throwable: Throwable,
    private val owner: RequestCallback44
) : Runnable {

    override fun run() {
        owner.callback.onFailure(throwable)
    }
}
