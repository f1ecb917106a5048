/*
 * Holds success, failure and error callbacks that callers set through the on-methods; each
 * defaults to a no-op, so an unset one does nothing when invoked.
 */
package com.iqiyi.muses.resource.data.remote

import com.iqiyi.muses.data.entity.MusesResponse

class MusesResourceRequestDSL<T> {
    var successBlock: (MusesResponse<out T?>) -> Unit = {}
    var failureBlock: (MusesResponse<out T?>) -> Unit = {}
    var errorBlock: (Throwable) -> Unit = {}

    /**
     * A second call replaces the earlier block instead of adding one.
     */
    fun onSuccess(successBlock: (MusesResponse<out T?>) -> Unit) {
        this.successBlock = successBlock
    }

    fun onFailure(failureBlock: (MusesResponse<out T?>) -> Unit) {
        this.failureBlock = failureBlock
    }

    fun onError(errorBlock: (Throwable) -> Unit) {
        this.errorBlock = errorBlock
    }
}
