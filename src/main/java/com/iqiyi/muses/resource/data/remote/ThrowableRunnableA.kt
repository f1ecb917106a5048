/*
 * Runnable that, when run, hands a stored error to ResponseCallbackA's callback.onFailure.
 */
package com.iqiyi.muses.resource.data.remote

class ThrowableRunnableA(
    private val error: Throwable,
    private val outerThis: ResponseCallbackA
) : Runnable {

    override fun run() {
        outerThis.callback.onFailure(error)
    }
}
