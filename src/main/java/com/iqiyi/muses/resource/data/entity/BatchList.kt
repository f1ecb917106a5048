/*
 * Wraps a nullable, Gson-mapped list read from the JSON field "list"; absent input leaves it null.
 */
package com.iqiyi.muses.resource.data.entity

import com.google.gson.annotations.SerializedName

data class BatchList<T>(
    @SerializedName("list")
    var list: List<T>? = null,
)
