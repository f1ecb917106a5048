package com.iqiyi.muses.statistics.data

import org.json.JSONObject

/**
 * QOS数据
 */
data class MusesQosData(val json: JSONObject) : MusesData()
