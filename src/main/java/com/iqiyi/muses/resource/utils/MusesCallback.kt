package com.iqiyi.muses.resource.utils

/**
 * Result of a resource request: the data on success, the response code and message otherwise
 * (a thrown error is reported with its class name as the code).
 */
interface MusesCallback<T> {

    fun onSuccess(data: T?)

    fun onFailure(code: String, msg: String?)
}
