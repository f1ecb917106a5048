/*
 * Converts between JSON arrays and LibFileEntity lists using a fresh Gson instance per call.
 */
package com.iqiyi.muses.data.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun libFileEntitiesFromJsonString(jstr: String): List<LibFileEntity> {
    // Any parse exception yields an empty list, as does input that Gson parses to null.
    return runCatching {
        Gson().fromJson<List<LibFileEntity>>(jstr, object : TypeToken<List<LibFileEntity>>() {}.type)
    }.getOrNull() ?: emptyList()
}

fun List<LibFileEntity>.toJsonString(): String {
    return Gson().toJson(this)
}
