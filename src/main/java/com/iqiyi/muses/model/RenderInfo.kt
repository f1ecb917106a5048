/*
 * Wraps a render index that Gson maps to render_index. Equality depends only on that index, and
 * the hash is the index itself, so 3 hashes to 3.
 */
package com.iqiyi.muses.model

import com.google.gson.annotations.SerializedName

class RenderInfo(
    @SerializedName("render_index")
    val renderIndex: Int = 0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RenderInfo) return false
        if (renderIndex != other.renderIndex) return false

        return true
    }

    override fun hashCode(): Int {
        return renderIndex
    }

    override fun toString(): String {
        return "RenderInfo(renderIndex=$renderIndex)"
    }
}
