/*
 * Describes one sound effect that Gson parses from JSON keys such as audio_file_url. It exposes
 * its id, name and audio URL to MusesCacheData through overrides. Here coverUrl is itself the
 * overriding property, filled straight from cover_url. Equals and hashCode both use all six
 * fields, so they stay consistent.
 */
package com.iqiyi.muses.resource.sound

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.MusesCacheData

class MusesSoundEffect(

    @SerializedName("id")
    var itemId: Long? = null,

    @SerializedName("name")
    private var name: String? = null,

    @SerializedName("audio_file_url")
    private var audioFileUrl: String? = null,

    @SerializedName("cover_url")
    override var coverUrl: String? = null,

    @SerializedName("audio_duration")
    private var audioDuration: Long? = null,

    @SerializedName("file_type")
    var fileType: String? = null

) : MusesCacheData() {

    override val resId: Long?
        get() = itemId

    override val resName: String?
        get() = name

    override val resUrl: String?
        get() = audioFileUrl

    /**
     * Compares all six fields. A different duration or file type makes two otherwise identical
     * effects unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MusesSoundEffect) return false

        if (itemId != other.itemId) return false
        if (name != other.name) return false
        if (audioFileUrl != other.audioFileUrl) return false
        if (coverUrl != other.coverUrl) return false
        if (audioDuration != other.audioDuration) return false
        if (fileType != other.fileType) return false

        return true
    }

    /**
     * For example, itemId = 1 with every other field null starts at 1, the hash of Long 1. Five
     * rounds of multiplying by 31 then give 28629151.
     */
    override fun hashCode(): Int {
        var result = itemId?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (audioFileUrl?.hashCode() ?: 0)
        result = 31 * result + (coverUrl?.hashCode() ?: 0)
        result = 31 * result + (audioDuration?.hashCode() ?: 0)
        result = 31 * result + (fileType?.hashCode() ?: 0)
        return result
    }

    /**
     * coverUrl is printed under the label cover.
     */
    override fun toString(): String {
        return "MusesSoundEffect(itemId=$itemId, name=$name, audioFileUrl=$audioFileUrl, cover=$coverUrl, audioDuration=$audioDuration, fileType=$fileType)"
    }

}
