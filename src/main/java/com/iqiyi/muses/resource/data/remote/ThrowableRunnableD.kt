/*
 * Runnable that, when run, hands a stored error to ApiCallbackD's callback.onFailure.
 */
package com.iqiyi.muses.resource.data.remote

class ThrowableRunnableD(
    private val error: Throwable,
    private val outerThis: ApiCallbackD
) : Runnable {

    override fun run() {
        outerThis.callback.onFailure(error)
    }
}
