/*
 * Gson-mapped wrapper for a files array of FileConfig, empty by default.
 */
package com.iqiyi.muses.data.entity

import com.google.gson.annotations.SerializedName

data class ModelConfig(
    @SerializedName("files") val fileConfigs: List<FileConfig> = emptyList()
)
