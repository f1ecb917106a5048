package com.iqiyi.muses.utils.ext

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The Gson that parses the resource JSON of the editor.
 */
internal val webResGson = Gson()

/**
 * The receiver value is unused. It only lets T, including generic arguments, be captured in the
 * TypeToken.
 */
internal inline fun <reified T : Any?> T.fromJson(json: String?): T? {
    return webResGson.fromJson(json, object : TypeToken<T>() {}.type)
}
