/*
 * Holds one font resource parsed from JSON and exposes its id, name and font url to the
 * MusesCacheData base through the resId, resName and resUrl overrides. equals, hashCode and
 * toString cover all six constructor fields.
 */
package com.iqiyi.muses.resource.font

import com.google.gson.annotations.SerializedName
import com.iqiyi.muses.resource.data.entity.MusesCacheData

class MusesFont(
    @SerializedName("id")
    val fontId: Long?,
    @SerializedName("name")
    private val fontName: String?,
    @SerializedName("font_url")
    val fontUrl: String?,
    @SerializedName("material_subtype")
    var subType: String?,
    @SerializedName("cover_url")
    override val coverUrl: String?,
    @SerializedName("state")
    private val state: Int?,
) : MusesCacheData() {
    override val resId: Long?
        get() = fontId
    override val resName: String?
        get() = fontName
    override val resUrl: String?
        get() = fontUrl

    override fun equals(other: Any?): Boolean = this === other || other is MusesFont
            && fontId == other.fontId
            && fontName == other.fontName
            && fontUrl == other.fontUrl
            && subType == other.subType
            && coverUrl == other.coverUrl
            && state == other.state

    override fun hashCode(): Int {
        // Unlike the audio and effect ids, fontId is nullable, so a missing id hashes as 0.
        var result = fontId?.hashCode() ?: 0
        result = result * 31 + (fontName?.hashCode() ?: 0)
        result = result * 31 + (fontUrl?.hashCode() ?: 0)
        result = result * 31 + (subType?.hashCode() ?: 0)
        result = result * 31 + (coverUrl?.hashCode() ?: 0)
        result = result * 31 + (state?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MusesFont(fontId=$fontId, name=$fontName, fontUrl=$fontUrl, subType=$subType, " +
                "coverUrl=$coverUrl, state=$state)"
    }
}
