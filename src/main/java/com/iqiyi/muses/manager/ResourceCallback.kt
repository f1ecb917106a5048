/*
 * Receives a Boolean outcome together with the path it concerns.
 */
package com.iqiyi.muses.manager

interface ResourceCallback {

    fun onResult(suc: Boolean, path: String)

}
