/*
 * When run, reports a failed encode end to the listener, doing nothing if it is null.
 */
package com.iqiyi.muses.core

import com.iqiyi.muses.core.callback.EncodeListener

internal class EncodeEndRunnable(private val listener: EncodeListener?) : Runnable {
    override fun run() {
        listener?.onEncodeEnd(false)
    }
}
