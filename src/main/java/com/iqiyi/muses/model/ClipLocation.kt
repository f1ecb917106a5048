/*
 * Value object pairing order and position with a RenderInfo, compared and hashed by all three.
 */
package com.iqiyi.muses.model

class ClipLocation(
    val order: Int,
    val position: Int,
    private val renderInfo: RenderInfo
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClipLocation) return false

        if (order != other.order) return false
        if (position != other.position) return false
        if (renderInfo != other.renderInfo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = order
        // With order 1, position 2 and renderIndex 3 this gives (31*1+2)*31+3 = 1026.
        result = 31 * result + position
        result = 31 * result + renderInfo.hashCode()
        return result
    }

    override fun toString(): String {
        return "ClipLocation(order=$order, position=$position, renderInfo=$renderInfo)"
    }
}
