/*
 * Holds a text style read from and written to JSON through Gson, with each field bound to a
 * snake_case key. Keys absent from the JSON keep the initial values below, since the class has a
 * no-argument constructor Gson can call. applyDefaults then fills the four nullable fields that
 * have no such value. equals and hashCode cover the same eighteen fields, so two styles compare
 * equal only when every field matches.
 */
package com.iqiyi.muses.data.entity

import com.google.gson.annotations.SerializedName

class WorkArtStyle {
    /**
     * Private, so only Gson sets it, and in this class only equals, hashCode and toString read it;
     * it stays null until applyDefaults sets it to 1.
     */
    @SerializedName("version")
    private var version: Int? = null

    @SerializedName("text_color")
    var textColor: List<String> = emptyList()

    @SerializedName("text_alpha")
    var textAlpha: Float? = null

    /**
     * Private like version: Gson sets it and only the comparison and text methods read it.
     */
    @SerializedName("gradient_angle")
    private var gradientAngle = 0

    @SerializedName("border_width")
    var borderWidth = 0

    @SerializedName("border_color")
    var borderColor: String = ""

    @SerializedName("border_alpha")
    var borderAlpha = 0f

    @SerializedName("background_color")
    var backgroundColor: String? = null

    @SerializedName("background_alpha")
    var backgroundAlpha = 0f

    @SerializedName("letter_spacing")
    var letterSpacing = 0f

    @SerializedName("line_spacing")
    var lineSpacing = 0f

    @SerializedName("align")
    var align = 0

    /**
     * Private as well, and read only by equals, hashCode and toString.
     */
    @SerializedName("orientation")
    private var orientation = 0

    @SerializedName("shadow_color")
    var shadowColor: String? = null

    @SerializedName("shadow_dx")
    var shadowDx = 0f

    @SerializedName("shadow_dy")
    var shadowDy = 0f

    @SerializedName("shadow_radius")
    var shadowRadius = 0f

    @SerializedName("shadow_alpha")
    var shadowAlpha = 0f

    /**
     * Replaces only null values, so it can be called more than once and never overwrites a value
     * that came from JSON. textColor, borderColor and the numeric fields are left as they are,
     * even when zero or empty.
     */
    fun applyDefaults() {
        if (version == null) {
            version = 1;
        }
        if (textAlpha == null) {
            textAlpha = 1f;
        }
        if (backgroundColor == null) {
            backgroundColor = "#FFFFFF";
        }
        if (shadowColor == null) {
            shadowColor = "#FFFFFF";
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkArtStyle) return false
        // Non-null floats are compared with compareTo, which treats NaN as equal to NaN and 0.0 as
        // different from -0.0. This matches Float.hashCode below, so equal objects keep equal
        // hashes.
        return version == other.version && textColor == other.textColor && textAlpha == other.textAlpha && gradientAngle == other.gradientAngle && borderWidth == other.borderWidth && borderColor == other.borderColor && borderAlpha.compareTo(other.borderAlpha) == 0 && backgroundColor == other.backgroundColor && backgroundAlpha.compareTo(other.backgroundAlpha) == 0 && letterSpacing.compareTo(other.letterSpacing) == 0 && lineSpacing.compareTo(other.lineSpacing) == 0 && align == other.align && orientation == other.orientation && shadowColor == other.shadowColor && shadowDx.compareTo(other.shadowDx) == 0 && shadowDy.compareTo(other.shadowDy) == 0 && shadowRadius.compareTo(other.shadowRadius) == 0 && shadowAlpha.compareTo(other.shadowAlpha) == 0
    }

    override fun hashCode(): Int {
        // Folds each field with the usual 31 multiplier, in the same order as equals; a null field
        // adds 0 and an Int field adds its own value. For example, version 1 gives 1, then an
        // empty textColor (list hash 1) gives 31 * 1 + 1 = 32.
        var result = version?.hashCode() ?: 0
        result = 31 * result + textColor.hashCode()
        result = 31 * result + (textAlpha?.hashCode() ?: 0)
        result = 31 * result + gradientAngle
        result = 31 * result + borderWidth
        result = 31 * result + borderColor.hashCode()
        result = 31 * result + borderAlpha.hashCode()
        result = 31 * result + (backgroundColor?.hashCode() ?: 0)
        result = 31 * result + backgroundAlpha.hashCode()
        result = 31 * result + letterSpacing.hashCode()
        result = 31 * result + lineSpacing.hashCode()
        result = 31 * result + align
        result = 31 * result + orientation
        result = 31 * result + (shadowColor?.hashCode() ?: 0)
        result = 31 * result + shadowDx.hashCode()
        result = 31 * result + shadowDy.hashCode()
        result = 31 * result + shadowRadius.hashCode()
        result = 31 * result + shadowAlpha.hashCode()
        return result
    }

    override fun toString(): String {
        // Includes the private fields too, with null values printed as the text null; the label
        // reads WorkArt rather than the class name.
        return "WorkArt(version=$version, textColor=$textColor, textAlpha=$textAlpha, gradientAngle=$gradientAngle, borderWidth=$borderWidth, borderColor=$borderColor, borderAlpha=$borderAlpha, backgroundColor=$backgroundColor, backgroundAlpha=$backgroundAlpha, letterSpacing=$letterSpacing, lineSpacing=$lineSpacing, align=$align, orientation=$orientation, shadowColor=$shadowColor, shadowDx=$shadowDx, shadowDy=$shadowDy, shadowRadius=$shadowRadius, shadowAlpha=$shadowAlpha)"
    }
}
