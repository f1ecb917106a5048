package com.iqiyi.muses.resource.data.entity

import com.google.gson.annotations.SerializedName

/**
 * 分类数据列表
 */
data class MusesResCategoryList (
    /*分类列表 */
    @SerializedName("classify")
    val classify: List<MusesResCategory>? = null
)
