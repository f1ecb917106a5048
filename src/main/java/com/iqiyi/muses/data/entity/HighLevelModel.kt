/*
 * Gson-mapped model description whose fields are all nullable and mutable, so a JSON key that is
 * absent leaves its field null; modelPath holds a list of path strings.
 */
package com.iqiyi.muses.data.entity

import com.google.gson.annotations.SerializedName

data class HighLevelModel(
    @SerializedName("model_url")
    var modelUrl: String? = null,

    @SerializedName("md5")
    var md5: String? = null,

    @SerializedName("material_version")
    var materialVersion: String? = null,

    @SerializedName("model_name")
    var modelName: String? = null,

    @SerializedName("model_path")
    var modelPath: List<String>? = null,

)
