/*
 * Gson-mapped library resource record carrying a download url, md5, version and version threshold,
 * with model_list nesting HighLevelModel entries. Every field is a nullable read-only value
 * defaulting to null, so missing JSON keys stay null.
 */
package com.iqiyi.muses.data.entity

import com.google.gson.annotations.SerializedName

data class LibFileEntity(
    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("resource")
    val resourceType: String? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("md5")
    val md5: String? = null,

    @SerializedName("material_version")
    val version: String? = null,

    @SerializedName("version_threshold")
    val versionThreshold: String? = null,

    @SerializedName("model_platform")
    val modelPlatform: String? = null,

    @SerializedName("model_list")
    val highLevelModelList: List<HighLevelModel>? = null
)
