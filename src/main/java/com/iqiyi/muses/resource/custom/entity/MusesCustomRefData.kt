/*
 * Pairs a referenced material's type string with untyped data that Gson fills from the "data"
 * field.
 */
package com.iqiyi.muses.resource.custom.entity

import com.google.gson.annotations.SerializedName

data class MusesCustomRefData(
    @SerializedName("type") val type: String? = null,
    @SerializedName("data") val data: Any? = null
)
