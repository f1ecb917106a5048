/*
 * Writes resource logs through ScrapLog under one fixed tag, putting the caller's tag before each
 * message; logInfo goes out at verbose level.
 */
package com.iqiyi.muses.resource.utils

import com.iqiyi.muses.scrap.ScrapLog

object ResourceLog {

    fun logInfo(tag: String, log: String) {
        ScrapLog.verbose("muses-res", "$tag $log")
    }

    fun logError(tag: String, log: String) {
        ScrapLog.error("muses-res", "$tag $log")
    }

}
