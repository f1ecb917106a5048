/*
 * Gson-mapped response envelope; isSuccess is true only when code equals "A00000", whatever data
 * holds.
 */
package com.iqiyi.muses.data.entity

import com.google.gson.annotations.SerializedName

class MusesResponse<out T>(
    @SerializedName("code") val code: String,
    @SerializedName("msg") val msg: String?,
    @SerializedName("data") val data: T?
) {

    val isSuccess: Boolean
        get() {
            return code == "A00000"
        }

}
