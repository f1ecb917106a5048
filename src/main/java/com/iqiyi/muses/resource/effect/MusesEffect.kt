/*
 * Holds one effect resource parsed from JSON, with its id, name, type, mark, url, cover, state and
 * duration. Only effectId and coverUrl are public; the name and download url reach other code only
 * through the resName and resUrl overrides of MusesCacheData. equals, hashCode and toString all
 * walk the same eight fields.
 */
package com.iqiyi.muses.resource.effect

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.MusesCacheData

/**
 * A resource object of Effect.
 *
 * [effectId] Resource id.
 * [name] Resource name.
 * [effectType] Resource type name.
 * [effectUrl] Download url.
 * [coverUrl] Cover url.
 * [state] Resource status.
 * [durationInMillisecond] Duration.
 */
class MusesEffect : MusesCacheData() {

    /**
     * Read from the JSON key id rather than effect_id.
     */
    @SerializedName("id")
    val effectId: Long = 0L

    @SerializedName("name")
    private val name: String? = null

    @SerializedName("effect_type")
    private val effectType: String? = null

    @SerializedName("effect_mark")
    private val effectMark: String? = null

    @SerializedName("effect_url")
    private val effectUrl: String? = null

    @SerializedName("cover_url")
    override val coverUrl: String? = null

    @SerializedName("state")
    private val state: Int? = null

    @SerializedName("duration")
    private val durationInMillisecond: Long? = null

    override val resId: Long? get() = effectId

    override val resName: String? get() = name

    override val resUrl: String? get() = effectUrl

    /**
     * Reference identity, or a MusesEffect that matches on every field; only the fields declared
     * in this class are compared.
     */
    override fun equals(other: Any?): Boolean = this === other || other is MusesEffect
            && effectId == other.effectId
            && name == other.name
            && effectType == other.effectType
            && effectMark == other.effectMark
            && effectUrl == other.effectUrl
            && coverUrl == other.coverUrl
            && state == other.state
            && durationInMillisecond == other.durationInMillisecond

    override fun hashCode(): Int {
        // Each later field multiplies the running result by 31 before adding its own hash, with
        // null counting as 0, and Int overflow wraps silently.
        var result = effectId.hashCode()
        result = result * 31 + (name?.hashCode() ?: 0)
        result = result * 31 + (effectType?.hashCode() ?: 0)
        result = result * 31 + (effectMark?.hashCode() ?: 0)
        result = result * 31 + (effectUrl?.hashCode() ?: 0)
        result = result * 31 + (coverUrl?.hashCode() ?: 0)
        result = result * 31 + (state?.hashCode() ?: 0)
        result = result * 31 + (durationInMillisecond?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints effectId under the label itemId and durationInMillisecond under duration, so log
     * lines use those names.
     */
    override fun toString(): String {
        return "MusesEffect(" +
                "itemId=$effectId, " +
                "name=$name, " +
                "effectType=$effectType, " +
                "effectMark=$effectMark, " +
                "effectUrl=$effectUrl, " +
                "coverUrl=$coverUrl, " +
                "state=$state, " +
                "duration=$durationInMillisecond" +
                ")"
    }

}
