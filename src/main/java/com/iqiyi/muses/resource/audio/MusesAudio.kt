/*
 * Holds one audio resource parsed from JSON keys such as audio_id and audio_url. It exposes its
 * id, name and download url to the MusesCacheData base through the resId, resName and resUrl
 * overrides. equals, hashCode and toString all cover the same nine fields declared here, so two
 * instances built from the same JSON compare equal and hash alike.
 */
package com.iqiyi.muses.resource.audio

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.MusesCacheData

/**
 * A resource object of Audio.
 *
 * [audioId] Resource id.
 * [name] Resource name.
 * [singer] The singer of the audio.
 * [duration] Duration.
 * [durationMs] Duration in milliseconds.
 * [audioUrl] Download url.
 * [coverUrl] Cover url.
 * [auditState] Audit status.
 * [audioFileType] File type.
 */
class MusesAudio : MusesCacheData() {

    @SerializedName(value = "audio_id")
    val audioId: Long = 0L

    @SerializedName(value = "name")
    val name: String? = null

    @SerializedName(value = "singer")
    val singer: String? = null

    @SerializedName(value = "audio_url")
    val audioUrl: String? = null

    @SerializedName(value = "cover_url")
    override val coverUrl: String? = null

    @SerializedName(value = "duration")
    val duration: String? = null

    /**
     * Kept alongside the string duration; the two are parsed separately and neither is derived
     * from the other here.
     */
    @SerializedName(value = "duration_ms")
    val durationMs: Long? = null

    /**
     * Private, yet it still takes part in equals, hashCode and toString.
     */
    @SerializedName(value = "audit_state")
    private val auditState: Int? = null

    @SerializedName("audio_file_type")
    val audioFileType: String? = null

    override val resId: Long?
        get() = audioId

    override val resName: String?
        get() = name

    override val resUrl: String?
        get() = audioUrl

    /**
     * && binds tighter than ||, so this means the same reference, or a MusesAudio whose declared
     * fields all match; the is-check also smart-casts other for the field reads.
     */
    override fun equals(other: Any?): Boolean = this === other || other is MusesAudio
            && audioId == other.audioId
            && name == other.name
            && singer == other.singer
            && audioUrl == other.audioUrl
            && coverUrl == other.coverUrl
            && duration == other.duration
            && durationMs == other.durationMs
            && auditState == other.auditState
            && audioFileType == other.audioFileType

    override fun hashCode(): Int {
        // Null fields add 0; keep this field list in step with equals so that equal objects hash
        // alike.
        var result = audioId.hashCode()
        result = result * 31 + (name?.hashCode() ?: 0)
        result = result * 31 + (singer?.hashCode() ?: 0)
        result = result * 31 + (audioUrl?.hashCode() ?: 0)
        result = result * 31 + (coverUrl?.hashCode() ?: 0)
        result = result * 31 + (duration?.hashCode() ?: 0)
        result = result * 31 + (durationMs?.hashCode() ?: 0)
        result = result * 31 + (auditState?.hashCode() ?: 0)
        result = result * 31 + (audioFileType?.hashCode() ?: 0)
        return result
    }

    /**
     * The durationMs field is printed under the label durationInMillis.
     */
    override fun toString(): String {
        return "MusesAudio(" +
                "audioId=$audioId, " +
                "name=$name, " +
                "singer=$singer, " +
                "audioUrl=$audioUrl, " +
                "coverUrl=$coverUrl, " +
                "duration=$duration, " +
                "durationInMillis=$durationMs, " +
                "auditState=$auditState, " +
                "audioFileType=$audioFileType" +
                ")"
    }

}
