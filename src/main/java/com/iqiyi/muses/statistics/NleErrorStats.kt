/*
 * Sends error-code QoS reports tagged with "mt" 4.
 */
package com.iqiyi.muses.statistics

import com.iqiyi.muses.statistics.data.MusesQosData
import org.json.JSONObject

class NleErrorStats(stats: MusesStats) : MusesQosStats(stats) {
    override val mt: Int
        get() = 4

    /**
     * A null error removes the "e" key instead of sending an empty value.
     */
    fun reportError(code: Int, error: String?) {
        JSONObject().apply {
            put("ec", code)
            put("e", error)
        }.let {
            send(MusesQosData(it))
        }
    }
}
