package com.velreren.qyui.res

/**
 * Fetches the bytes of a resource and keeps what was fetched.
 */
interface IResRequest<V> {
    fun request(res: Res<V>): ByteArray?

    fun cancel()

    fun saveResult(res: Res<V>, result: ByteArray)
}
