/*
 * Lets a caller build a load-result JSON string now and send it later, tagged with "mt" 5.
 */
package com.iqiyi.muses.statistics

import com.iqiyi.muses.statistics.data.MusesQosData
import org.json.JSONObject

class MusesLoadFileStats(stats: MusesStats) : MusesQosStats(stats) {
    override val mt: Int = 5

    /**
     * The error fields are written only on failure, and a null errorMsg becomes an empty string.
     * Example: resList [a, b] gives "i" = "a,b".
     */
    fun buildDiyJson(success: Boolean, time: Long, resList: List<String>, errorCode: String, errorMsg: String?): String {
        return JSONObject().apply {
            put("st", if (success) 0x01 else 0x02)

            put("tm", time)
            put("i", resList.joinToString(","))

            if (!success) {
                put("ec", errorCode)
                put("e", errorMsg ?: "")
            }
        }.toString()
    }

    /**
     * A string that is not valid JSON throws inside runCatching, so nothing is sent.
     */
    infix fun sendDiyJson(json: String) {
        kotlin.runCatching {
            send(MusesQosData(JSONObject(json)))
        }
    }
}
