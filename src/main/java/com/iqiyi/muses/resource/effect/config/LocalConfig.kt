/*
 * Describes one local_config entry of AlgorithmConfig: a model named by id, name, URL and MD5,
 * plus device and load settings. Every field is nullable, so keys missing from the JSON read as
 * null, and the data class compares entries by value.
 */
package com.iqiyi.muses.resource.effect.config

import com.google.gson.annotations.SerializedName

data class LocalConfig(
    @field:SerializedName("smile_feature")
    val smileFeature: Int? = null,
    @field:SerializedName("load_mode")
    val loadMode: String? = null,
    @field:SerializedName("device_type")
    val deviceType: Int? = null,
    @field:SerializedName("model_id")
    val modelId: String? = null,
    @field:SerializedName("model_name")
    val modelName: String? = null,
    @field:SerializedName("model_url")
    val modelUrl: String? = null,
    @field:SerializedName("model_md5")
    val modelMd5: String? = null,
    @field:SerializedName("extra_param")
    val extraParam: String? = null,
)
