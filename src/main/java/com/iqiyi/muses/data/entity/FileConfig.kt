/*
 * Gson-mapped file entry pairing a name with its md5 string, both defaulting to empty.
 */
package com.iqiyi.muses.data.entity

import com.google.gson.annotations.SerializedName

data class FileConfig(
    @SerializedName("name") val name: String = "",
    @SerializedName("md5") val md5: String = ""
)
