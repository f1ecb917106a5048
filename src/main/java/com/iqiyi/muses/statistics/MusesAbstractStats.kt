/*
 * Base class for every statistics sender. Subclasses turn a data object into a flat parameter map
 * and supply a URL. send passes both to MusesStats.send, with a 3000 ms delay when asked.
 */
package com.iqiyi.muses.statistics

import com.iqiyi.muses.statistics.data.MusesData

abstract class MusesAbstractStats<T : MusesData>(protected val stats: MusesStats) {

    protected abstract val baseUrl: String

    abstract fun toParamsMap(data: T): Map<String, String>

    open fun send(data: T, delay: Boolean = false) {
        val paramsMap = toParamsMap(data)
        if (delay) {
            stats.send(paramsMap, DELAY_TIME, baseUrl)
        } else {
            stats.send(paramsMap, 0, baseUrl)
        }
    }

    companion object {
        private const val DELAY_TIME = 3000L
    }
}
