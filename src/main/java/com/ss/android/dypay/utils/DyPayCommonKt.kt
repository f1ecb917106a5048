/*
 * Small helpers around the animation utilities and org.json that swallow failures. JSON building
 * falls back to an empty object, puts with a null key are skipped, and map conversion keeps
 * whatever entries were read before an error.
 */
package com.ss.android.dypay.utils

import android.app.Activity

import org.json.JSONObject

fun executeFadeAnim(activity: Activity?) {
    DyPayAnimationUtils.executeActivityFadeInOrOutAnimation(activity)
}

fun Activity?.executeSlideAnim() {
    DyPayAnimationUtils.executeActivityAddOrRemoveAnimation(this)
}

fun safeInstance(map: Map<*, *>): JSONObject {
    return try {
        JSONObject(map)
    } catch (e: Exception) {
        JSONObject()
    }
}

fun JSONObject.safePut(key: String?, value: Any?) {
    if (key == null) {
        return
    }
    try {
        put(key, value)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun JSONObject.toMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    try {
        val iterator = this.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            // optString turns every value into text, so numbers and nested objects end up as their
            // string forms.
            val value = this.optString(key)
            map[key] = value
        }
    } catch (e: Exception) {
    }

    return map
}

fun safeInstance(string: String): JSONObject {
    return try {
        JSONObject(string)
    } catch (e: Exception) {
        JSONObject()
    }
}
