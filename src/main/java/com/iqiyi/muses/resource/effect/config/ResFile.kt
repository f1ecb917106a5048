/*
 * Describes one res_files entry of AlgorithmConfig: an id, a name, a URL, a group and a pixel
 * width and height. equals, hashCode and toString are written by hand over all six properties, so
 * separate objects with the same values compare equal.
 */
package com.iqiyi.muses.resource.effect.config

import com.google.gson.annotations.SerializedName

class ResFile(
    @field:SerializedName("id")
    var id: String? = null,
    @field:SerializedName("name")
    var name: String? = null,
    @field:SerializedName("url")
    var url: String? = null,
    @field:SerializedName("group")
    var group: String? = null,
    @field:SerializedName("width")
    var width: Int = 0,
    @field:SerializedName("height")
    var height: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResFile) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (url != other.url) return false
        if (group != other.group) return false
        if (width != other.width) return false
        if (height != other.height) return false
        return true
    }

    /**
     * id through group use Kotlin's nullable hashCode, which gives 0 for null, and the two sizes
     * are added as plain Ints. Example: all strings null, width 2 and height 3 give 0, then
     * 31*0+2=2, then 31*2+3=65.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + group.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        return result
    }

    override fun toString(): String {
        return "ResFile(id=$id, name=$name, url=$url, group=$group, width=$width, height=$height)"
    }
}
