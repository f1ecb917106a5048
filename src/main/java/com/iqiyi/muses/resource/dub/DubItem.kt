/*
 * Describes a dubbing package as Gson parses it. It holds remote URLs for the cover, sample video,
 * record script, background music and voice preview, plus local path fields declared var so they
 * can be set after construction. The MusesCacheData overrides expose the id, the name and the
 * record script URL. They report the item as cached only when all five local paths are set.
 * equals, hashCode and toString cover every constructor field.
 */
package com.iqiyi.muses.resource.dub

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.EmptyMusesEntity
import com.iqiyi.muses.resource.data.entity.MusesCacheData

/**
 * 配音包实体
 * @property itemId：配音包ID
 * @property name：配音包名
 * @property description：描述
 * @property coverUrl：封面URL
 * @property sampleVideoUrl：示例视频URL
 * @property sampleVideoWidth：示例视频宽度
 * @property sampleVideoHeight：示例视频高度
 * @property recordFileUrl：录音稿文件URL
 * @property recordFileDuration：录音稿时长
 * @property bgMusicUrl：背景音URL
 * @property humanVoiceUrl：人声预览URL
 * @property sampleVideoLocalPath：示例视频本地路径
 * @property recordFileLocalPath：录音稿文件本地路径
 * @property bgMusicLocalPath：背景音本地路径
 * @property humanVoiceLocalPath：人声预览本地路径
 * @property coverLocalPath：封面本地路径
 * @property subtitleList：字幕信息
 * @property composeSubtitles：合成字幕是否开启
 * @property tagList：标签
 */
class DubItem(
    @SerializedName("id")
    val itemId: Long,

    @SerializedName("name")
    private val name: String? = null,  // 配音包名

    @SerializedName("description")
    private val description: String? = null,  // 配音包描述

    @SerializedName("cover_url")
    override val coverUrl: String? = null,  // 封面

    @SerializedName("sample_video_url")
    val sampleVideoUrl: String? = null,  // 示例视频

    @SerializedName("sample_video_width")
    private val sampleVideoWidth: Int? = null,  // 示例视频宽

    @SerializedName("sample_video_height")
    private val sampleVideoHeight: Int? = null,  // 示例视频高

    @SerializedName("record_file_url")
    var recordFileUrl: String? = null,  // 录音稿url

    @SerializedName("record_file_duration")
    private val recordFileDuration: Long? = null,  // 录音稿时长

    @SerializedName("bg_music_url")
    val bgMusicUrl: String? = null,  // 背景音

    @SerializedName("human_voice_url")
    val humanVoiceUrl: String? = null,  // 人声预览

    @SerializedName("sample_video_local_path")
    var sampleVideoLocalPath: String? = null,

    @SerializedName("record_file_local_path")
    var recordFileLocalPath: String? = null,

    @SerializedName("bg_music_local_path")
    var bgMusicLocalPath: String? = null,

    @SerializedName("human_voice_local_path")
    var humanVoiceLocalPath: String? = null,

    @SerializedName("cover_local_path")
    var coverLocalPath: String? = null,

    @SerializedName("subtitles_list")
    val subtitleList: List<Any>,

    @SerializedName("custom_dialogue")
    private val customDialogue: Int? = null,

    @SerializedName("compose_subtitles")
    private val composeSubtitles: Int? = null,  // 是否合成字幕

    @SerializedName("tag_list")
    private val tagList: List<Any>? = null,  // 标签

    @SerializedName("custom_kv_list")
    private val customKvList: Array<EmptyMusesEntity>? = null
) : MusesCacheData() {

    // True only when all five local paths (sample video, record script, background music, voice
    // preview and cover) are non-null. For example, an item with every path set except
    // coverLocalPath reports false. Only null is checked, so neither the remote URLs nor the video
    // size affect the result.
    override val cached: Boolean
        get() = sampleVideoLocalPath != null && recordFileLocalPath != null && bgMusicLocalPath != null && humanVoiceLocalPath != null && coverLocalPath != null

    // Returns itemId, boxed into the nullable Long? type of this override.
    override val resId: Long?
        get() = itemId

    override val resName: String?
        get() = name

    // The resource URL is the record script URL, not the sample video or the music. Because
    // recordFileUrl is a var, it reflects any later assignment.
    override val resUrl: String?
        get() = recordFileUrl

    // Compares every constructor field and stops at the first mismatch. The mutable local paths
    // take part, so an item equals a copy of itself only while both have the same local path
    // values.
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is DubItem -> false
            else -> this.itemId == other.itemId
                    && this.name == other.name
                    && this.description == other.description
                    && this.coverUrl == other.coverUrl
                    && this.sampleVideoUrl == other.sampleVideoUrl
                    && this.sampleVideoWidth == other.sampleVideoWidth
                    && this.sampleVideoHeight == other.sampleVideoHeight
                    && this.recordFileUrl == other.recordFileUrl
                    && this.recordFileDuration == other.recordFileDuration
                    && this.bgMusicUrl == other.bgMusicUrl
                    && this.humanVoiceUrl == other.humanVoiceUrl
                    && this.sampleVideoLocalPath == other.sampleVideoLocalPath
                    && this.recordFileLocalPath == other.recordFileLocalPath
                    && this.bgMusicLocalPath == other.bgMusicLocalPath
                    && this.humanVoiceLocalPath == other.humanVoiceLocalPath
                    && this.coverLocalPath == other.coverLocalPath
                    && this.subtitleList == other.subtitleList
                    && this.customDialogue == other.customDialogue
                    && this.composeSubtitles == other.composeSubtitles
                    && this.tagList == other.tagList
                    && this.customKvList == other.customKvList
        }
    }

    // Folds the fields in the same order as equals: each step multiplies by 31 and adds the field
    // hash, or 0 for null. Because the local paths take part, setting one after the item has been
    // put in a HashSet or used as a HashMap key changes its hash, and later lookups will not find
    // it.
    override fun hashCode(): Int {
        var result = itemId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        result = 31 * result + (sampleVideoUrl?.hashCode() ?: 0)
        result = 31 * result + (sampleVideoWidth?.hashCode() ?: 0)
        result = 31 * result + (sampleVideoHeight?.hashCode() ?: 0)
        result = 31 * result + (recordFileUrl?.hashCode() ?: 0)
        result = 31 * result + (recordFileDuration?.hashCode() ?: 0)
        result = 31 * result + (bgMusicUrl?.hashCode() ?: 0)
        result = 31 * result + (humanVoiceUrl?.hashCode() ?: 0)
        result = 31 * result + (sampleVideoLocalPath?.hashCode() ?: 0)
        result = 31 * result + (recordFileLocalPath?.hashCode() ?: 0)
        result = 31 * result + (bgMusicLocalPath?.hashCode() ?: 0)
        result = 31 * result + (humanVoiceLocalPath?.hashCode() ?: 0)
        result = 31 * result + (coverLocalPath?.hashCode() ?: 0)
        // subtitleList is declared non-nullable, so its hash is taken directly with no null
        // fallback.
        result = 31 * result + subtitleList.hashCode()
        result = 31 * result + (customDialogue?.hashCode() ?: 0)
        result = 31 * result + (composeSubtitles?.hashCode() ?: 0)
        result = 31 * result + (tagList?.hashCode() ?: 0)
        // The array is hashed by its elements through contentHashCode rather than by its identity.
        result = 31 * result + (customKvList?.contentHashCode() ?: 0)
        return result
    }

    // Prints every field and renders customKvList through contentToString, so its elements appear
    // instead of an array identity string. The output is prefixed MusesDub rather than the class
    // name.
    override fun toString(): String {
        return "MusesDub(itemId=$itemId, name=$name, description=$description, coverUrl=$coverUrl, sampleVideoUrl=$sampleVideoUrl, " +
                "sampleVideoWidth=$sampleVideoWidth, sampleVideoHeight=$sampleVideoHeight, recordFileUrl=$recordFileUrl, recordFileDuration=$recordFileDuration, " +
                "bgMusicUrl=$bgMusicUrl, humanVoiceUrl=$humanVoiceUrl, sampleVideoLocalPath=$sampleVideoLocalPath, recordFileLocalPath=$recordFileLocalPath, " +
                "bgMusicLocalPath=$bgMusicLocalPath, humanVoiceLocalPath=$humanVoiceLocalPath, coverLocalPath=$coverLocalPath, subtitleList=$subtitleList, " +
                "customDialogue=$customDialogue, composeSubtitles=$composeSubtitles, tagList=$tagList, customKvList=${customKvList?.contentToString()})"
    }
}
