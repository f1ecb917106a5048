/*
 * Receives a pay request's integer result, 0 when none came back.
 */
package com.iqiyi.acg.runtime.basemodules

interface ResultCallback {
    fun onResult(result: Int)
}
