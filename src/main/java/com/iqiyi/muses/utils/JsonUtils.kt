/*
 * Adds a field only when its value is non-empty, non-negative or non-null. Otherwise the key is
 * left absent, and any exception from put is swallowed.
 */
package com.iqiyi.muses.utils

import org.json.JSONObject

fun JSONObject.putNonEmptyJson(name: String, value: JSONObject) {
    runCatching { if (value.length() > 0) put(name, value) }
}

fun JSONObject.putNonNegativeFloat(name: String, value: Float) {
    runCatching { if (value >= 0) put(name, value) }
}

fun JSONObject.putNonNegativeInt(name: String, value: Int) {
    runCatching { if (value >= 0) put(name, value) }
}

fun JSONObject.putNonNullString(name: String, value: String?) {
    runCatching { if (value != null) put(name, value) }
}
