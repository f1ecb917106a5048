/*
 * Declares logging of messages with arguments and of errors with throwables.
 */
package com.iqiyi.qystatistics.manager

interface StatisticsLogger {
    fun log(message: String, vararg args: Any)

    fun logError(message: String, throwable: Throwable)
}
