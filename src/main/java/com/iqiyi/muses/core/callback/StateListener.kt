/*
 * Listener notified on start and on stop; nothing here enforces order.
 */
package com.iqiyi.muses.core.callback

interface StateListener {
    fun onStart()
    fun onStop()
}
