package com.iqiyi.danmaku.resync

import com.google.gson.annotations.SerializedName

/**
 * A star @-reply animation kept on the device for a video: where it was saved and when, as
 * StarAtReplyAdapt records it after the download and the cleanup deletes it.
 */
class StarAtReplyResConfigBean(
    @field:SerializedName("tvId") private val tvId: String,
    @field:SerializedName("localPath")
    val localPath: String,
    @field:SerializedName("time")
    private val createTime: Long
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StarAtReplyResConfigBean) return false
        return tvId == other.tvId && localPath == other.localPath && createTime == other.createTime
    }

    override fun hashCode(): Int {
        var result = tvId.hashCode()
        result = 31 * result + localPath.hashCode()
        result = 31 * result + (createTime xor (createTime ushr 32)).toInt()
        return result
    }

    override fun toString(): String {
        return "StarAtReplyResConfigBean(tvId=$tvId, localPath=$localPath, createTime=$createTime)"
    }
}
