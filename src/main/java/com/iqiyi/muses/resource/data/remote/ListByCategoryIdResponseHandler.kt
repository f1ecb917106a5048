/*
 * Routes a MusesResponse to a MusesApiCallback: successful ones pass through, and others become a
 * RuntimeException whose message is the code in parentheses followed by msg.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse
import com.iqiyi.muses.data.remote.requester.MusesApiCallback

internal class ListByCategoryIdResponseHandler(
    private val callback: MusesApiCallback<Any?>
) : (MusesResponse<Any?>) -> Unit {

    override fun invoke(it: MusesResponse<Any?>) {
        if (it.isSuccess) {
            callback.onSuccess(it)
        } else {
            callback.onFailure(RuntimeException("(${it.code}) ${it.msg}"))
        }
    }
}
