/*
 * Builds QoS JSON payloads for a path and sends them through the inherited QoS send, which adds
 * the common fields and "mt" 1. reportStatus always writes "st" 1, "stg" 1 and "tm" 0. reportTimed
 * writes "stg" 2, the given time, and "st" 1 or 2 depending on the result. Both methods leave the
 * error fields empty and add "id" only when versionStatus is 2.
 */
package com.iqiyi.muses.statistics

import com.iqiyi.muses.statistics.data.MusesQosData
import org.json.JSONObject

class CombineStats(stats: MusesStats) : MusesQosStats(stats) {

    override val mt: Int = 1

    fun reportStatus(path: String, versionStatus: Int, beatId: String?) {
        JSONObject().apply {
            put("st", 1)
            put("stg", 1)
            put("tm", 0)
            put("p", path)
            put("ec", "")
            put("e", "")
            put("vs", versionStatus)
            if (versionStatus == 2) {
                put("id", beatId)
            }
        }.let {
            send(MusesQosData(it))
        }
    }

    fun reportTimed(path: String, time: Long, result: Boolean, versionStatus: Int, beatId: String?, logName: String) {
        JSONObject().apply {
            put("st", if (result) 1 else 2)
            put("stg", 2)
            put("tm", time)
            put("p", path)
            put("i", logName)
            put("ec", "")
            put("e", "")
            put("vs", versionStatus)
            if (versionStatus == 2) {
                put("id", beatId)
            }
        }.let {
            send(MusesQosData(it))
        }
    }

    companion object
}
