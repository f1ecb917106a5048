/*
 * A solid-color drawable that keeps rounded-corner data and can round in two ways. When the
 * corners share one positive radius on Lollipop or later, it uses an Outline round rect; otherwise
 * it uses a Path clip that the caller applies to the Canvas. setRadius and setRadii update the
 * eight-float radii array and the single mRadius, and isCanUseOutlineToClip reads both to choose.
 * getOutline and applyClipPath each check that choice, so only one of them acts, and the Path and
 * rect are reused between calls.
 */
package com.velreren.qyui.style.render

import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.os.Build

import java.util.Arrays

class RoundColorDrawable: ColorDrawable() {
    /**
     * Reused on every getClipPath call; callers get this same object back, so its shape changes on
     * the next call.
     */
    private val mClipPath = Path()
    private var mRadius = 0

    //top-left, top-right, bottom-right, bottom-left
    private val mCornerRadii = FloatArray(8)
    private val mCornerRect = RectF()


    // 圆角值全部相同且大于0时返回false，其余情况返回true
    private fun checkIsConvexRoundRadius(borderRadii: FloatArray?): Boolean {
        // A null array returns false, the same answer as a uniform positive set. Examples: eight
        // 10f give false; mixed 10f and 4f give true; eight 0f give true because 0 is not above 0;
        // an empty array gives true because calValue stays -1.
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
        // The clip spans the canvas's full width and height from the origin, not the drawable's
        // bounds, and it affects only drawing done after this call.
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
                // The outline takes its radius from mRadius rather than the per-corner array, and
                // its alpha of 0 leaves it without a visible shadow.
                outline.setRoundRect(bounds, mRadius.toFloat())
                outline.alpha = 0f
            }
        }
    }

    /**
     * Returns the live internal array, not a copy, so writing to it changes the clip path but
     * leaves mRadius as it was.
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
            // With mRadius at 0, the Outline is still chosen when all eight stored radii are equal
            // and positive.
            return !checkIsConvexRoundRadius(mCornerRadii)
        }

    fun setRadii(radii: FloatArray?) {
        if (radii == null) {
            Arrays.fill(mCornerRadii, 0f)
        } else {
            // The source needs at least 8 entries or arraycopy throws; entries past the eighth are
            // not copied but are still inspected by the check below.
            System.arraycopy(radii, 0, mCornerRadii, 0, 8)
        }
        // Example: eight 12f give mRadius 12 and the Outline path; null gives 0 after the zero
        // fill; mixed values give 0 and leave rounding to the Path.
        if (!checkIsConvexRoundRadius(radii)) {
            mRadius = mCornerRadii[0].toInt()
            mClipPath.reset()
        } else {
            mRadius = 0
        }
    }

    fun setRadius(radius: Int) {
        // A value of zero or less leaves the per-corner radii untouched, but the value is still
        // stored in mRadius.
        if (radius > 0) {
            Arrays.fill(mCornerRadii, radius.toFloat())
        }
        mRadius = radius
        if (!checkIsConvexRoundRadius(mCornerRadii)) {
            mClipPath.reset()
        }
    }
}
