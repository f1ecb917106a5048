/*
 * Holds the local_init section; initParams is getter-only with no backing field for Gson.
 */
package com.iqiyi.muses.resource.effect.config

class LocalInit {
    val initParams: List<Any>?
        get() = throw NullPointerException()
}
