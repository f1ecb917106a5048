/*
 * Gson-serialized record linking a tvId to a downloaded local path and a creation time, with value
 * equality over all three fields.
 */
package com.iqiyi.danmaku.resync

import com.google.gson.annotations.SerializedName

class ChatRoomResBean(
    @field:SerializedName("tvId") private val tvId: String,
    @field:SerializedName("localPath")
    val localPath: String,
    @field:SerializedName("time")
    private val createTime: Long
) {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ChatRoomResBean) return false
        val that = o
        return tvId == that.tvId &&
                localPath == that.localPath &&
                createTime == that.createTime
    }

    override fun hashCode(): Int {
        var result = tvId.hashCode()
        result = 31 * result + localPath.hashCode()
        // Folds the Long into an Int by xoring its high and low halves; for 0x100000002 that gives
        // 0x100000003, whose Int value is 3.
        result = 31 * result + (createTime xor (createTime ushr 32)).toInt()
        return result
    }

    override fun toString(): String {
        return "ChatRoomResConfigBean(tvId=$tvId, localPath=$localPath, createTime=$createTime)"
    }

}
