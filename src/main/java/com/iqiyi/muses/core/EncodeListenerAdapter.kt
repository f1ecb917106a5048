/*
 * Relays engine encode start, progress and end events one-to-one to an EncodeListener, adapting
 * the engine callback interface to the library's.
 */
package com.iqiyi.muses.core

import com.iqiyi.muses.core.callback.EncodeListener
import com.iqiyi.nle_editengine.editengine.ProgressListener

class EncodeListenerAdapter(private val listener: EncodeListener) : ProgressListener {
    override fun OnStart() {
        listener.onEncodeStart()
    }

    override fun OnProgress(progress: Int) {
        listener.onEncodeProgress(progress)
    }

    override fun OnEnd(isSuccess: Boolean) {
        listener.onEncodeEnd(isSuccess)
    }
}
