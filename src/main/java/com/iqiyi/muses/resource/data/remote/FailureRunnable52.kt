/*
 * Runnable posted to the main handler that passes the caught throwable to the owner's
 * callback.onFailure.
 */
package com.iqiyi.muses.resource.data.remote

internal class FailureRunnable52<T>(
    private val throwable: Throwable,
    private val owner: RequestCallback52<T>
) : Runnable {

    override fun run() {
        owner.callback.onFailure(throwable)
    }
}
