/*
 * Runnable that reads callback from the owning MusesResourceRequester56 when it runs and passes it
 * the throwable.
 */
package com.iqiyi.muses.resource.data.remote

internal class FailureRunnable56<T>(
    private val throwable: Throwable,
    private val owner: MusesResourceRequester56<T>
) : Runnable {

    override fun run() {
        owner.callback.onFailure(throwable)
    }
}
