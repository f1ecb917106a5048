/*
 * Serializes a Pingback into a JSONObject with short keys. Each optional field is written only
 * when it differs from its unset marker, and every numeric field is encoded as a string.
 */
@file:JvmName("PingbackKt")

package com.iqiyi.hcim.manager.statistics

import com.iqiyi.hcim.utils.L
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "Pingback"

fun Pingback.toJson(action: Pingback.Action): JSONObject {
    val json = JSONObject()
    try {
        json.put("a", action.value.toString())
        if (!msgId.isNullOrBlank()) {
            json.put("m", msgId)
        }
        if (!iTypeText.isNullOrBlank()) {
            json.put("i", iTypeText)
        }
        if (!postscript.isNullOrBlank()) {
            json.put("ps", postscript)
        }
        if (!errorCode.isNullOrBlank()) {
            json.put("ec", errorCode)
        }
        if (sessionType != -1) {
            json.put("s", sessionType.toString())
        }
        // Unlike the other numeric fields, elapsed is kept only when it is positive, so 0 and
        // every negative value are left out.
        if (elapsed > 0) {
            json.put("e", elapsed.toString())
        }
        if (fileSize != -1L) {
            json.put("fs", fileSize.toString())
        }
        if (count != 0L) {
            json.put("ct", count.toString())
        }
        if (allElapsed != 0L) {
            json.put("ae", allElapsed.toString())
        }
    } catch (e: JSONException) {
        L.e(TAG, "toJson error", e)
    }
    return json
}
