package com.iqiyi.muses.resource.data.entity

import com.google.gson.annotations.SerializedName

/**
 * 分类数据对象
 */
data class MusesResCategory (
    /* 分类ID */
    @SerializedName("id")
    val id: Long? = null,
    /* 分类图标 */
    @SerializedName("icon")
    val icon: String? = null,
    /* 分类名称 */
    @SerializedName("name")
    val name: String? = null,
    /* 素材分类编码 */
    @SerializedName("material_code")
    val materialCode: Int? = null,
    /* 素材分类名称 */
    @SerializedName("material_name")
    val materialName: String? = null,
    /* 分类显示顺序 */
    @SerializedName("sort")
    val sort: Long? = null,
    /* 分类描述*/
    @SerializedName("description")
    val description: String? = null
)
