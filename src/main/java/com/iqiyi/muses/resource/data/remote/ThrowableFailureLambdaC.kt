/*
 * Function object that passes any Throwable unchanged to the wrapped MusesApiCallback's onFailure.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.remote.requester.MusesApiCallback

class ThrowableFailureLambdaC<T>(private val callback: MusesApiCallback<T>) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        callback.onFailure(it)
    }
}
