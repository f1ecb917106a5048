package com.iqiyi.acg.runtime

import android.graphics.Matrix
import android.graphics.Rect

import com.facebook.drawee.drawable.ScalingUtils

/**
 * Scales the child to fit and aligns it to the top-end corner of the parent.
 */
class TopEndScaleType @JvmOverloads constructor() : ScalingUtils.AbstractScaleType() {


    override fun getTransformImpl(outTransform: Matrix, parentRect: Rect, childWidth: Int, childHeight: Int, focusX: Float, focusY: Float, scaleX: Float, scaleY: Float) {
        // use the smaller scale and align the scaled child to the parent's top-right corner.
        val scale = scaleX.coerceAtMost(scaleY)

        // Right-aligns the scaled child. For example, a 100-wide parent at left 0 and a 50-wide
        // child at scale 1.5 give a 75-wide child and dx = 25.
        val dx = parentRect.left + (parentRect.width() - childWidth * scale)
        val dy = parentRect.top.toFloat()
        outTransform.setScale(scale, scale)
        // Scale is applied first, so the translation is in parent coordinates and is not scaled.
        outTransform.postTranslate(dx + 0.5f, dy + 0.5f)
    }

    override fun toString(): String {
        return "top_end"
    }

    companion object {

        /**
         * One shared instance, because the type holds no state; topEnd always returns this same
         * object.
         */
        private val topEndType: ScalingUtils.ScaleType = TopEndScaleType()

        @JvmStatic
        val topEnd: ScalingUtils.ScaleType
            get() = topEndType

        /** The same shared instance as [topEnd], under the name the Java adapters call. */
        @JvmStatic
        fun getTopEndFromCompanion(): ScalingUtils.ScaleType = topEndType
    }
}
