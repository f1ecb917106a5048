/*
 * Callback that receives an accept flag and a string together.
 */
package com.iqiyi.muses.core.callback

interface ResultCallback {
    fun onResult(accept: Boolean, save: String)
}
