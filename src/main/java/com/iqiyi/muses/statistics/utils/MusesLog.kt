/*
 * Writes debug lines under the "muses-stats" tag when LogSwitch allows.
 */
package com.iqiyi.muses.statistics.utils

import android.util.Log

internal fun logDebug(tag: String, log: String) {
    if (LogSwitch.isEnabled()) {
        Log.d("muses-stats", "$tag $log")
    }
}
