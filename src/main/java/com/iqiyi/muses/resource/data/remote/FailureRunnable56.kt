package com.iqiyi.muses.resource.data.remote

/**
 * When run, this hands the error to the owner's callback on the running thread.
 */
internal class FailureRunnable56(
    private val throwable: Throwable,
    private val owner:RequestCallback56
) : Runnable {

    override fun run() {
        owner.callback.onFailure(throwable)
    }
}
