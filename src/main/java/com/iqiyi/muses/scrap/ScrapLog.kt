/*
 * Forwards each log level unchanged to the Logger method of the same name. @JvmStatic lets Java
 * callers use these as static methods on ScrapLog without going through an instance.
 */
package com.iqiyi.muses.scrap

import com.iqiyi.muses.utils.Logger
import kotlin.jvm.JvmStatic

object ScrapLog {

    @JvmStatic
    fun verbose(tag: String, log: String) {
        Logger.verbose(tag, log)
    }

    @JvmStatic
    fun debug(tag: String, log: String) {
        Logger.debug(tag, log)
    }

    @JvmStatic
    fun info(tag: String, log: String) {
        Logger.info(tag, log)
    }

    @JvmStatic
    fun warn(tag: String, log: String) {
        Logger.warn(tag, log)
    }

    @JvmStatic
    fun error(tag: String, log: String) {
        Logger.error(tag, log)
    }

}
