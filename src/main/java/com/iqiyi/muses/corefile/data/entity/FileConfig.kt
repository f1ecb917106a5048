/*
 * Holds a file name and its MD5, both empty by default.
 */
package com.iqiyi.muses.corefile.data.entity

import com.google.gson.annotations.SerializedName

data class FileConfig(
        @SerializedName("name")
        val name: String = "",
        @SerializedName("md5")
        val md5: String = ""
)
