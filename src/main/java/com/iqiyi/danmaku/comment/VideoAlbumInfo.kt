/*
 * Holds an album's display fields as read through Gson serialized names, and builds the actor line
 * and the tag line shown for it.
 */
package com.iqiyi.danmaku.comment

import com.google.gson.annotations.SerializedName
import com.velreren.baselib.utils.StringParser

/**
 * 视频合集的信息
 */
data class VideoAlbumInfo(
    @SerializedName("title") val title: String,
    //合集 封面
    @SerializedName("imageUrl") val img: String,
    //主演
    @SerializedName("contributors") var roleList: List<String>?,
    //描述
    @SerializedName("description") val des: String,
    @SerializedName("hotScore") var hotScore: String,
    // 标签
    @SerializedName("tagList")
    var tags: List<String>?,
    @SerializedName("qrcode") val qrImg: String
) {
    /**
     * Returns an empty string when roleList is null or empty; for example, [A, B] gives "主演：A /
     * B".
     */
    fun formatActor(): String {
        var contentValues = ""
        roleList?.run {
            if (isNotEmpty())
                contentValues = joinToString(" / ", "主演：")
        }
        return contentValues
    }

    fun formatTag(): String {
        // A null tags is replaced by a new empty list and stored back into the field.
        val tagValue = tags ?: arrayListOf<String>().apply {
            tags = this
        }
        val list: MutableList<String> = mutableListOf()
        list.addAll(tagValue)
        // A score that parses above zero goes first: tags [X, Y] with hotScore "12" give "热度12 • X
        // • Y".
        if (StringParser.parseInt(hotScore, 0) > 0) {
            list.add(0, "热度%s".format(hotScore))
        }
        return list.joinToString(" • ")
    }
}
