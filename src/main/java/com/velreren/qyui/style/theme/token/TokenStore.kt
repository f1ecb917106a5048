/*
 * Stores tokens of any type by string key, in a map created on the first putToken call.
 */
package com.velreren.qyui.style.theme.token

import java.util.concurrent.ConcurrentHashMap

/**
 * 用于统一存储CSS Token的容器
 */
class TokenStore {
    @Volatile
    private var data: ConcurrentHashMap<String, Any>? = null

    /**
     * Creating the map under the instance lock, with a second check and a volatile field, keeps
     * concurrent first writers from each making their own map.
     */
    fun putToken(key: String, value: Any?) {
        if (data == null) {
            synchronized(this) {
                if (data == null) {
                    data = ConcurrentHashMap()
                }
            }
        }
        // ConcurrentHashMap rejects null values, so a null value removes the key instead.
        if (value != null) {
            data?.set(key, value)
        } else {
            data?.remove(key)
        }
    }

    /**
     * Returns null before any putToken call or for an absent key; the cast to the generic T is not
     * checked here.
     */
    fun <T : Any> getToken(key: String): T? = data?.get(key) as? T
}
