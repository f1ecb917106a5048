package com.iqiyi.muses.core.datacontroller

import com.iqiyi.muses.core.callback.ResultCallback

/** Callback that ignores the reported result. */
class SourcePathListener internal constructor() : ResultCallback {
    /**
     * Discards both success and sourcePath; there is no state or side effect.
     */
    override fun onResult(success: Boolean, sourcePath: String) {}
}
