package com.iqiyi.muses.resource.data.entity

import com.google.gson.annotations.SerializedName

/**
 * 素材列表数据对象-轻量级分页
 */
data class MusesResPagedList<T>(
    // 该分页内的素材个数
    @SerializedName("size")
    var size: Int? = null,
    // 系列地址
    @SerializedName("url")
    var url: String? = null,
    // 系列版本号
    @SerializedName("version")
    var version: Int? = null,
    // 下一页标记
    @SerializedName("next")
    var next: Int? = null,
    // 剩余素材个数
    @SerializedName("remaining")
    var remaining: Int? = null,
    // 素材列表
    @SerializedName("list")
    var list: List<T>? = null,
)
