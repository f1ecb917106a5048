/*
 * Accepts encode start, progress and end events and ignores them, for callers that need a listener
 * but no reaction.
 */
package com.iqiyi.muses.core

import com.iqiyi.muses.core.callback.EncodeListener

class NoOpEncodeListener : EncodeListener {
    override fun onEncodeStart() = Unit

    override fun onEncodeProgress(progress: Int) = Unit

    override fun onEncodeEnd(isSuccess: Boolean) = Unit
}
