/*
 * Holds four side insets as Sizing values, each defaulting to the zero UNSUPPORT size. The Int
 * getters return the scaled size truncated toward zero and throw if that side has been set to
 * null. Equality and hash compare sides by unit and original number, and two null sides count as
 * equal.
 */
package com.velreren.qyui.style.unit

import java.io.Serializable

class Spacing : Serializable {
    var sizeLeft: Sizing? = Sizing.UNSUPPORT
    var sizeTop: Sizing? = Sizing.UNSUPPORT
    var sizeRight: Sizing? = Sizing.UNSUPPORT
    var sizeBottom: Sizing? = Sizing.UNSUPPORT

    val left: Int
        get() = sizeLeft!!.size.toInt()

    val top: Int
        get() = sizeTop!!.size.toInt()

    val right: Int
        get() = sizeRight!!.size.toInt()

    val bottom: Int
        get() = sizeBottom!!.size.toInt()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // other?.javaClass is null for a null argument, so null compares unequal without a
        // separate check.
        if (javaClass != other?.javaClass) {
            return false
        }
        val spacing: Spacing = other as Spacing
        if (sizeLeft != spacing.sizeLeft) {
            return false
        }
        if (sizeTop != spacing.sizeTop) {
            return false
        }
        if (sizeRight != spacing.sizeRight) {
            return false
        }
        return sizeBottom == spacing.sizeBottom
    }

    override fun hashCode(): Int {
        var result = (sizeLeft?.hashCode() ?: 0)
        result = 31 * result + (sizeTop?.hashCode() ?: 0)
        result = 31 * result + (sizeRight?.hashCode() ?: 0)
        result = 31 * result + (sizeBottom?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Spacing(sizeLeft=$sizeLeft, sizeTop=$sizeTop, sizeRight=$sizeRight, sizeBottom=$sizeBottom)"
    }

    companion object {
        private val serialVersionUID: Long = 1
    }
}
