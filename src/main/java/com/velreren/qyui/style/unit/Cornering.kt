/*
 * Holds corner radii for a rounded shape, built from either four per-corner Sizing values or one
 * shared value. Both constructors fill an 8-entry radii array with an x and a y radius per corner,
 * in the order top-left, top-right, bottom-right, bottom-left. They also set radius when all four
 * corners match. Equality and hash use only the four corner Sizings, so two objects are equal when
 * their corners are.
 */
package com.velreren.qyui.style.unit

import java.io.Serializable
import java.util.Arrays

class Cornering : Serializable {
    private var mCorner = Sizing.UNSUPPORT
    private var mTopLeft = Sizing.UNSUPPORT
    private var mTopRight = Sizing.UNSUPPORT
    private var mBottomRight = Sizing.UNSUPPORT
    private var mBottomLeft = Sizing.UNSUPPORT
    var radii: FloatArray? = null
        private set
    /**
     * Non-null only when every corner has the same scaled size; for example, four corners of 8
     * give radius 8, while 8, 8, 8, 4 leaves it null.
     */
    var radius: Float? = null
        private set

    /**
     * Each corner getter returns the scaled size truncated toward zero, so 7.9 becomes 7.
     */
    fun getTopLeft(): Int {
        return mTopLeft.size.toInt()
    }

    fun getTopRight(): Int {
        return mTopRight.size.toInt()
    }

    fun getBottomRight(): Int {
        return mBottomRight.size.toInt()
    }

    fun getBottomLeft(): Int {
        return mBottomLeft.size.toInt()
    }

    constructor(topLeft: Sizing, topRight: Sizing, bottomRight: Sizing, bottomLeft: Sizing) {
        mTopLeft = topLeft
        mTopRight = topRight
        mBottomRight = bottomRight
        mBottomLeft = bottomLeft
        radii = FloatArray(8)
        // Each corner writes the same value to its x and y slot, so every corner has equal
        // horizontal and vertical radii.
        radii!![TL_Y] = topLeft.size
        radii!![TL_X] = radii!![TL_Y]
        radii!![TR_Y] = topRight.size
        radii!![TR_X] = radii!![TR_Y]
        radii!![BR_Y] = bottomRight.size
        radii!![BR_X] = radii!![BR_Y]
        radii!![BL_Y] = bottomLeft.size
        radii!![BL_X] = radii!![BL_Y]
        // Compares scaled floats, not Sizing objects, so corners in different units that scale to
        // the same value still produce a single radius.
        if (radii != null
            && radii!![TL_X] == radii!![TR_X]
            && radii!![BR_X] == radii!![TL_X]
            && radii!![BL_X] == radii!![TL_X]
        ) {
            radius = radii!![TL_X]
        }
    }

    constructor(radius: Sizing) {
        mCorner = radius
        this.radius = radius.size
        radii = FloatArray(8)
        Arrays.fill(radii, this.radius!!)
        mTopLeft = radius
        mTopRight = radius
        mBottomRight = radius
        mBottomLeft = radius
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val cornering: Cornering = other as Cornering
        if (mTopLeft != cornering.mTopLeft) {
            return false
        }
        if (mTopRight != cornering.mTopRight) {
            return false
        }
        return if (mBottomRight != cornering.mBottomRight) {
            false
        } else mBottomLeft == cornering.mBottomLeft
    }

    override fun hashCode(): Int {
        var result = mTopLeft.hashCode()
        result = 31 * result + mTopRight.hashCode()
        result = 31 * result + mBottomRight.hashCode()
        result =
            31 * result + mBottomLeft.hashCode()
        return result
    }

    /**
     * Both constructors assign radii, so this holds for every constructed instance.
     */
    val isValid: Boolean
        get() = radii != null || radius != null

    val isCornersIdentical: Boolean
        get() = radius != null

    companion object {
        private val serialVersionUID: Long = 1
        /**
         * Index layout of radii: each corner takes an adjacent x,y pair, clockwise from top-left.
         */
        private val TL_X = 0
        private val TL_Y = 1
        private val TR_X = 2
        private val TR_Y = 3
        private val BR_X = 4
        private val BR_Y = 5
        private val BL_X = 6
        private val BL_Y = 7
    }
}
