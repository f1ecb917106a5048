/*
 * Holds one success lambda and one failure lambda, each a no-op by default; calling onSuccess or
 * onFailure again replaces the earlier block.
 */
package com.iqiyi.muses.data.remote.requester

import com.iqiyi.muses.data.entity.MusesResponse

class MusesRequestDSL<T> {
    var successBlock: (MusesResponse<T>) -> Unit = {}
    var failureBlock: (Throwable) -> Unit = {}

    fun onSuccess(successBlock: (MusesResponse<T>) -> Unit) {
        this.successBlock = successBlock
    }

    fun onFailure(failureBlock: (Throwable) -> Unit) {
        this.failureBlock = failureBlock
    }
}
