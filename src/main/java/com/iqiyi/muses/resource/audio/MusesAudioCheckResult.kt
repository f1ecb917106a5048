/*
 * Carries the result of an audio search: a total count and the matching resource ids, read from
 * JSON, with the internal constructor keeping direct creation inside this module.
 */
package com.iqiyi.muses.resource.audio

import com.google.gson.annotations.SerializedName

/**
 * 语音检索检索结果实体
 *
 * [total] 检索到资源总量
 * [list] 检索到的资源 ID 列表
 */
class MusesAudioCheckResult internal constructor(
    @SerializedName(value = "total")
    private val total: Long? = null,
    @SerializedName(value = "list")
    val list: List<Long>? = null,
) {

    override fun equals(other: Any?): Boolean = this === other || other is MusesAudioCheckResult
            && total == other.total
            && list == other.list

    override fun hashCode(): Int {
        // Example: total=2 and list=null give 2*31+0 = 62.
        var result = total?.hashCode() ?: 0
        result = result * 31 + (list?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MusesAudioCheckResult(total=$total, list=$list)"
    }

}
