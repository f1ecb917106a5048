/*
 * Runnable that, when run, hands a stored error to ResponseCallbackC's callback.onFailure.
 */
package com.iqiyi.muses.resource.data.remote

class ThrowableRunnableC(
    private val error: Throwable,
    private val outerThis: ResponseCallbackC
) : Runnable {

    override fun run() {
        outerThis.callback.onFailure(error)
    }
}
