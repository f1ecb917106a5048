/*
 * Wraps the entries of a JSON "files" array, empty by default.
 */
package com.iqiyi.muses.corefile.data.entity

import com.google.gson.annotations.SerializedName

data class ModelConfig(
        @SerializedName("files")
        val fileConfigs: List<FileConfig> = emptyList()
)
