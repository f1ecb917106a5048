/*
 * Runnable posted to the main handler that passes the caught throwable to the owner's
 * callback.onFailure.
 */
package com.iqiyi.muses.resource.data.remote

internal class FailureRunnable44<T>(
    private val throwable: Throwable,
    private val owner: RequestCallback44<T>
) : Runnable {

    override fun run() {
        owner.callback.onFailure(throwable)
    }
}
