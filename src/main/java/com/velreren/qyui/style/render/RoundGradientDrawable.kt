/*
 * A gradient drawable that adds the same rounded-corner handling as the color version. Corners
 * shared at one positive radius on Lollipop or later are rounded through the Outline, and any
 * other shape is rounded by a Path clip the caller applies to its Canvas. The radius setters keep
 * mCornerRadii and mRadius in step, and isCanUseOutlineToClip reads both to decide between
 * getOutline and applyClipPath. setGradient separately loads the colors, stops and direction from
 * a UIGradient resolved for a text mode.
 */
package com.velreren.qyui.style.render

import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Build

import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.UIGradient

import java.util.Arrays

class RoundGradientDrawable: GradientDrawable() {
    private val mClipPath = Path()
    /**
     * Radius handed to Outline.setRoundRect; setRadii sets it to the shared corner value, or to 0
     * when the corners differ.
     */
    private var mRadius = 0

    //top-left, top-right, bottom-right, bottom-left
    private val mCornerRadii = FloatArray(8)
    private val mCornerRect = RectF()


    // 圆角值全部相同且大于0时返回false，其余情况返回true
    private fun checkIsConvexRoundRadius(borderRadii: FloatArray?): Boolean {
        // Null returns false, just like a uniform positive set. Example: eight 6f give false,
        // while eight 0f or any two unequal values give true.
        if (borderRadii == null) {
            return false
        }
        var calValue = -1f
        val length = borderRadii.size
        var isOuterBound = true
        if (length > 0) { //检查所有圆角值是否一致
            var borderRadius: Float
            var i = 0
            while (true) {
                val index = i + 1
                if (i == 0) {
                    calValue = borderRadii[i]
                } else {
                    borderRadius = borderRadii[i]
                    if (calValue != borderRadius) {
                        isOuterBound = false
                        break
                    }
                }
                if (index >= length) {
                    break
                }
                i = index
            }
        }
        return (!isOuterBound || !(calValue > 0))
    }


    fun applyClipPath(canvas: Canvas) {
        // On Lollipop or later with uniform positive corners, this does nothing and getOutline
        // does the rounding instead.
        if (!isCanUseOutlineToClip) {
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            val path = getClipPath(canvas.width, canvas.height)
            canvas.clipPath(path)
        }
    }

    fun getClipPath(width: Int, height: Int): Path {
        mCornerRect.set(0f, 0f, width.toFloat(), height.toFloat())
        mClipPath.reset()
        mClipPath.addRoundRect(mCornerRect, mCornerRadii, Path.Direction.CW)
        return mClipPath
    }

    override fun getOutline(outline: Outline) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isCanUseOutlineToClip) {
                // Rounding uses the single mRadius, and alpha 0 keeps the outline from showing a
                // shadow.
                outline.setRoundRect(bounds, mRadius.toFloat())
                outline.alpha = 0f
            }
        }
    }

    /**
     * The live internal array is exposed, so outside edits skip the mRadius update done by the
     * setters.
     */
    val radii: FloatArray
        get() = mCornerRadii

    val radius: Int
        get() = mRadius

    fun hasRoundCorner(): Boolean {
        for (f in mCornerRadii) {
            if (f > 0) {
                return true
            }
        }
        return false
    }

    val isCanUseOutlineToClip: Boolean
        get() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false
            }
            if (mRadius > 0) {
                return true
            }
            return !checkIsConvexRoundRadius(mCornerRadii)
        }

    fun setRadii(radii: FloatArray?) {
        if (radii == null) {
            Arrays.fill(mCornerRadii, 0f)
        } else {
            // Copies exactly the first 8 values, so a shorter array throws.
            System.arraycopy(radii, 0, mCornerRadii, 0, 8)
        }
        // For example, eight 8f give mRadius 8, while unequal corners give mRadius 0 and are
        // rounded by the Path.
        if (!checkIsConvexRoundRadius(radii)) {
            mRadius = mCornerRadii[0].toInt()
            mClipPath.reset()
        } else {
            mRadius = 0
        }
    }

    fun setRadius(radius: Int) {
        // A value of zero or less is stored in mRadius without clearing the earlier per-corner
        // values.
        if (radius > 0) {
            Arrays.fill(mCornerRadii, radius.toFloat())
        }
        mRadius = radius
        if (!checkIsConvexRoundRadius(mCornerRadii)) {
            mClipPath.reset()
        }
    }

    fun setGradient(gradient: UIGradient, mode: QYCTextMode) {
        // Each color is resolved for the given mode before being handed to GradientDrawable as
        // plain ints, in list order.
        val colorInts = gradient.colors.map { it.resolve(mode) }.toIntArray()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Per-color stop positions are accepted only from API 29, so older devices ignore
            // gradient.location and space the colors evenly.
            setColors(colorInts, gradient.location)
        } else {
            setColors(colorInts)
        }
        // The direction is set after the colors, and it comes from the gradient's own
        // getOrientation.
        orientation = gradient.getOrientation()
    }
}
