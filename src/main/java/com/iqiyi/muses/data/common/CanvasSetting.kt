/*
 * Holds a canvas width and height, defaulting to 720 by 1280, exposed outside the class only
 * through getters and compared by value.
 */
package com.iqiyi.muses.data.common

import com.google.gson.annotations.SerializedName

class CanvasSetting(
    @SerializedName("width") private var width: Int = 720,
    @SerializedName("height") private var height: Int = 1280
) {

    fun getWidth() = width

    fun getHeight() = height

    override fun hashCode(): Int {
        var result = width
        // Weighting width by 31 keeps swapped sizes apart: 720x1280 gives 31*720+1280 = 23600,
        // while 1280x720 gives 31*1280+720 = 40400.
        result = 31 * result + height
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CanvasSetting) return false
        if (width != other.width) return false
        if (height != other.height) return false
        return true
    }

    override fun toString(): String {
        return "CanvasSetting(width=$width, height=$height)"
    }
}
