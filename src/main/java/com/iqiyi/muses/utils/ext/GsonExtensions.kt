package com.iqiyi.muses.utils.ext

import com.google.gson.reflect.TypeToken

/**
 * The receiver value is unused. It only lets T, including generic arguments, be captured in the
 * TypeToken.
 */
internal inline fun <reified T : Any?> T.fromJson(json: String?): T? {
    return webResGson.fromJson(json, object : TypeToken<T>() {}.type)
}
