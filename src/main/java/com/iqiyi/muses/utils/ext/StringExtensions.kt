/*
 * String helpers for checking whether a JSON object has a key, and for UTF-8 URL encoding and
 * decoding.
 */
package com.iqiyi.muses.utils.ext

import org.json.JSONObject
import java.net.URLDecoder
import java.net.URLEncoder

fun String?.containsJsonKey(key: String): Boolean {
    if (this == null || isEmpty()) {
        return false
    }
    // A null from tryOrNull makes the method report the key as absent.
    return tryOrNull {
        JSONObject(this@containsJsonKey).has(key)
    } ?: false
}


fun String.urlDecode(): String = URLDecoder.decode(this, "UTF-8")

fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")
