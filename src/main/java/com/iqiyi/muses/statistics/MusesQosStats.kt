/*
 * Common base for JSON QoS reports. send first merges the shared fields into the payload's JSON.
 * The base send then calls toParamsMap, which flattens everything into a fixed "ct"/"t" pair plus
 * the whole JSON string under "diy_json".
 */
package com.iqiyi.muses.statistics

import android.os.Build
import com.iqiyi.muses.statistics.data.MusesQosData
import org.json.JSONObject
import org.velreren.context.QyContext

abstract class MusesQosStats(stats: MusesStats) : MusesAbstractStats<MusesQosData>(stats) {

    override val baseUrl: String = "http://stats.example/qos"

    protected abstract val mt: Int

    /**
     * If globalData is null, v, pu and src are left out, because JSONObject.put with a null value
     * removes the key. "ts" is the time of sending.
     */
    private fun addCommonParams(json: JSONObject) {
        json.apply {
            put("v", stats.globalData?.version)
            put("sv", "2.6.5.11")
            put("ts", System.currentTimeMillis())
            put("u", QyContext.getQiyiId(QyContext.getAppContext()))
            put("pu", stats.globalData?.userId)
            put("a", 1)
            put("src", stats.globalData?.source)
            put("mt", mt)
            put("m", Build.MODEL)
            put("osv", Build.VERSION.SDK_INT)
        }
    }

    /**
     * Mutates data.json in place, so sending the same MusesQosData twice overwrites the common
     * fields, including a fresh "ts".
     */
    override fun send(data: MusesQosData, delay: Boolean) {
        addCommonParams(data.json)
        super.send(data, delay)
    }

    final override fun toParamsMap(data: MusesQosData): Map<String, String> {
        val paramMap = mutableMapOf<String, String>()
        paramMap["ct"] = "muses_qos"
        paramMap["t"] = "9"
        paramMap["diy_json"] = data.json.toString()
        return paramMap
    }
}
