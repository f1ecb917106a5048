/*
 * Converts between JSON text and lists of ResourceEntity with Gson, exposed to Java under the
 * class name HighLevelModelKt.
 */
@file:JvmName("HighLevelModelKt")

package com.iqiyi.muses.corefile.data.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun libFileEntitiesFromJsonString(jstr: String): List<ResourceEntity> {
    // Any parse exception gives an empty list, as does a null result, which Gson returns for empty
    // input.
    return runCatching {
        // The anonymous TypeToken subclass keeps the element type that erasure would otherwise
        // drop.
        val resource = object : TypeToken<List<ResourceEntity>>() {}.type
        val gson = Gson()
        gson.fromJson<List<ResourceEntity>>(jstr, resource)
    }.getOrNull() ?: emptyList()
}

fun List<ResourceEntity>.toJsonString(): String {
    val gson = Gson()
    return gson.toJson(this)
}
