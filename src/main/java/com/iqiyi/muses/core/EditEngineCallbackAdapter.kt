/*
 * Passes the status of an engine reverse-video run to a FlagListener when it ends, ignoring both
 * paths.
 */
package com.iqiyi.muses.core

import com.iqiyi.muses.core.callback.FlagListener
import com.iqiyi.nle_editengine.editengine.ReverseVideoProgressListener

class EditEngineCallbackAdapter(private val progressListener: FlagListener?) : ReverseVideoProgressListener {
    override fun OnStart() = Unit

    override fun OnEnd(status: Boolean, path: String, subPath: String) {
        // The listener must be non-null by the end; !! throws otherwise.
        progressListener!!.onFlagChanged(status)
    }
}
