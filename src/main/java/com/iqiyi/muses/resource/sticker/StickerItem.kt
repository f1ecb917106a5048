/*
 * Holds one sticker effect package parsed by Gson and exposes it through MusesCacheData. The cover
 * outer URL serves as the cover, and the frame sequence URL serves as the resource URL, falling
 * back to the cover. equals, hashCode and toString cover all nine JSON fields.
 */
package com.iqiyi.muses.resource.sticker

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.MusesCacheData

/**
 * 贴纸效果
 * @property stickerId :特效贴纸包id
 * @property name :特效贴纸包名
 * @property type :特效贴纸类型
 * @property coverOuterUrl :封面外
 * @property frameSequenceUrl :帧序列
 * @property coverFileType :封面文件类型
 * @property state :状态
 * @property modifiedTime :修改时间
 * @property fps :帧率
 */
class StickerItem : MusesCacheData() {

    /**
     * Fields start at 0 or null and Gson sets them from the matching JSON keys. A key missing from
     * the JSON leaves the field at its default.
     */
    @SerializedName("id")
    val stickerId:Long=0

    @SerializedName("name")
    val name:String?=null

    @SerializedName("type")
    private val type:Int?=null

    @SerializedName("cover_outer_url")
    val coverOuterUrl:String?=null

    @SerializedName("frame_sequence_url")
    val frameSequenceUrl:String?=null

    @SerializedName("cover_file_type")
    val coverFileType:String?=null

    @SerializedName("state")
    private val state:Int?=null

    @SerializedName("modified_time")
    private val modifiedTime:String?=null

    @SerializedName("fps")
    private val fps:Int?=null

    override val coverUrl: String?
        get() = coverOuterUrl

    override val resId: Long?
        get() = stickerId

    override val resName: String?
        get() = name

    /**
     * Falls back to coverOuterUrl when frameSequenceUrl is null. With frame_sequence_url absent
     * and cover_outer_url set, resUrl equals coverUrl; it is null only when both are missing.
     */
    override val resUrl: String?
        get() = frameSequenceUrl ?: coverOuterUrl

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is StickerItem -> false
            else -> this.stickerId == other.stickerId
                    && this.name == other.name
                    && this.type == other.type
                    && this.coverOuterUrl == other.coverOuterUrl
                    && this.frameSequenceUrl == other.frameSequenceUrl
                    && this.coverFileType == other.coverFileType
                    && this.state == other.state
                    && this.modifiedTime == other.modifiedTime
                    && this.fps == other.fps
        }
    }

    /**
     * Uses the same nine fields as equals, multiplying by 31 at each step and adding 0 for nulls,
     * so equal stickers always hash alike.
     */
    override fun hashCode(): Int {
        var result = stickerId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (coverOuterUrl?.hashCode() ?: 0)
        result = 31 * result + (frameSequenceUrl?.hashCode() ?: 0)
        result = 31 * result + (coverFileType?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (modifiedTime?.hashCode() ?: 0)
        result = 31 * result + (fps?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels the output MusesSticker rather than the class name.
     */
    override fun toString(): String {
        return "MusesSticker(stickerId=$stickerId, name=$name, type=$type, coverOuterUrl=$coverOuterUrl, " +
                "frameSequenceUrl=$frameSequenceUrl, coverFileType=$coverFileType, state=$state, " +
                "modifiedTime=$modifiedTime, fps=$fps)"
    }
}
