/*
 * Runnable that, when run, hands a stored error to ResponseCallbackB's callback.onFailure.
 */
package com.iqiyi.muses.resource.data.remote

class ThrowableRunnableB(
    private val error: Throwable,
    private val outerThis: ResponseCallbackB
) : Runnable {

    override fun run() {
        outerThis.callback.onFailure(error)
    }
}
