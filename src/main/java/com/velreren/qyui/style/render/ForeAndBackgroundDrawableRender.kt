/*
 * Turns CSS-like style values (background and foreground colors, borders, corner radii, gradients,
 * shadow, selected, pressed and ripple states) into Android drawables and applies them to a view.
 * The public setCssDrawable first tries handleRadiusAndBackgroundColor, a short path that only
 * sets a background color and rounds it with a RoundColorDrawable plus outline clipping. When that
 * path declines, one of two setCssDrawableInternal overloads builds shapes through
 * getShapeDrawable, combines them with createStateListDrawable and an optional ripple, and applies
 * the result. For a SimpleDraweeView, corners and border go into Fresco RoundingParams and the
 * state drawables become the hierarchy's overlay image. onPreRender later strips what this class
 * put into DefaultRoundingParams when the view has no background.
 */
package com.velreren.qyui.style.render

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.view.View

import androidx.core.view.ViewCompat

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.drawable.cache.DrawableCacheHelper
import com.velreren.qyui.style.css.BackgroundShadow
import com.velreren.qyui.style.drawable.ShadowGradientDrawable
import com.velreren.qyui.style.drawable.ShapeDrawableBuilder
import com.velreren.qyui.style.unit.Gradient
import com.norvabex.unionsdk.util.LogUtils2
import com.velreren.qyui.utils.ViewBackgroundHelper
import com.velreren.qyui.view.CanvasDrawer
import com.velreren.qyui.util.DebugSwitch

import kotlin.jvm.JvmOverloads

/**
 * Description: 前景渲染默认实现类
 */
class ForeAndBackgroundDrawableRender {

    companion object {

        /**
         * Read only by the SimpleDraweeView overload of setCssDrawableInternal; while it stays
         * false, enableLegacy there is equal to disableNormalDrawable.
         */
        private var gifCornerEnable = false

        /**
         * 生成状态选择图,依次添加选中、按压和默认状态
         */
        fun createStateListDrawable(
            normalDrawable: Drawable?,
            selectedDrawable: Drawable?,
            pressDrawable: Drawable?
        ): StateListDrawable? {
            // Returns null only when all three inputs are null; a single non-null input is enough
            // to build a state list.
            return if (normalDrawable == null && selectedDrawable == null && pressDrawable == null) {
                null
            } else {
                val stateListDrawable = StateListDrawable()
                // StateListDrawable uses the first entry whose states match, so selected and
                // checked are added before pressed: a view that is both selected and pressed shows
                // the selected drawable.
                selectedDrawable?.also {
                    stateListDrawable.addState(
                        intArrayOf(
                            android.R.attr.state_enabled,
                            android.R.attr.state_selected
                        ), it
                    )
                    stateListDrawable.addState(
                        intArrayOf(
                            android.R.attr.state_enabled,
                            android.R.attr.state_checked
                        ), it
                    )
                }
                pressDrawable?.also {
                    stateListDrawable.addState(
                        intArrayOf(
                            android.R.attr.state_enabled,
                            android.R.attr.state_pressed
                        ), it
                    )
                }
                // The empty state set is added last and matches every view, including disabled
                // ones, so the normal drawable also covers the disabled state.
                if (normalDrawable != null) {
                    stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
                    stateListDrawable.addState(intArrayOf(), normalDrawable)
                } else {
                    // With no normal drawable, the default slots are filled from the cache helper
                    // so that enabled and disabled views still match an entry instead of drawing
                    // nothing.
                    val colorDrawable = DrawableCacheHelper.getColorDrawable()
                    stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), colorDrawable)
                    stateListDrawable.addState(intArrayOf(), colorDrawable)
                }
                stateListDrawable
            }
        }
    }

    /**
     * Marker subclass: onPreRender and the drawee overload of setCssDrawableInternal clear borders
     * and corners only on params of this type, and leave any other RoundingParams on the hierarchy
     * untouched.
     */
    private class DefaultRoundingParams : RoundingParams()

    /**
     * 视图border和background与背景图重复
     */
    @LensSysTrace
    private fun checkDuplicatedRadius(v: View?, borderRadius: Int?, borderRadii: FloatArray?): Boolean {
        /**
         * A null view, or one with neither radius nor radii, counts as duplicated, so the caller
         * turns outline clipping off.
         */
        if (v == null) {
            return true
        }

        if (borderRadius == null && borderRadii == null) {
            // 全部为空,直接返回
            return true
        }

        /**
         * Without a View parent there is no ancestor to compare with, so the view must do its own
         * rounding.
         */
        if (v.parent == null || v.parent !is View) {
            return false
        }

        /**
         * Takes the first non-null background among the parent, grandparent and great-grandparent,
         * checking at most three levels.
         */
        var targetBg = (v.parent as View).background
        if (targetBg == null && v.parent?.parent != null) {
            // 向上查找祖先的背景
            targetBg = (v.parent?.parent as? View)?.background
        }
        if (targetBg == null && v.parent?.parent?.parent != null) {
            // 向上查找祖先的背景
            targetBg = (v.parent?.parent?.parent as? View)?.background
        }
        /**
         * Only a RoundColorDrawable with a positive radius can already be rounding these corners;
         * any other background means no duplication.
         */
        if (targetBg != null && targetBg is RoundColorDrawable) {
            val roundBg = targetBg
            val radius = roundBg.radius
            if (radius <= 0) {
                return false
            }

            // 视图位置全为0时,直接比较radius
            if (v.left == 0 && v.top == 0 && v.right == 0 && v.bottom == 0) {
                // When the view is not laid out yet (all edges 0), a uniform borderRadius equal to
                // the ancestor radius is treated as a duplicate, for example 12 against 12.
                val radius1 = roundBg.radius
                if (borderRadius != null && radius1 == borderRadius) {
                    return true
                }
            }

            // 需要radii精确比较
            if (borderRadii != null) {
                // 非8位的radii不做比较
                if (borderRadii.size != 8) {
                    // Radii arrays that are not of length 8 skip the per-corner comparison and are
                    // treated as duplicated.
                    return true
                }

                // 顺时针获取四个角的radii
                var leftTopRadius = borderRadii[0].toInt()
                // Indices 0, 2, 4 and 6 are the x radii of the top-left, top-right, bottom-right
                // and bottom-left corners in GradientDrawable order; the y values at odd indices
                // are not compared.
                var rightTopRadius = borderRadii[2].toInt()
                var rightBottomRadius = borderRadii[4].toInt()
                var leftBottomRadius = borderRadii[6].toInt()

                // 四个角均为0
                if (leftTopRadius == 0 && rightTopRadius == 0
                    && rightBottomRadius == 0 && leftBottomRadius == 0
                ) {
                    return true
                }

                // A corner whose edges touch the parent's matching corner and whose radius equals
                // the ancestor radius is already rounded by the ancestor, so it is zeroed.
                // Example: radius 16, radii [16,16,16,16,0,0,0,0], view at left 0, top 0, right
                // equal to the parent width gives all zeros and returns true.
                if (v.left == 0 && v.top == 0 && leftTopRadius == radius) {
                    leftTopRadius = 0
                }

                // Edges are compared with the immediate parent's size, even when the rounded
                // background came from a higher ancestor.
                val parentView = v.parent as View
                if (v.right == parentView.width && v.top == 0 && rightTopRadius == radius) {
                    rightTopRadius = 0
                }

                if (v.right == parentView.width && v.bottom == parentView.height && rightBottomRadius == radius) {
                    rightBottomRadius = 0
                }

                if (v.left == 0 && v.bottom == parentView.height && leftBottomRadius == radius) {
                    leftBottomRadius = 0
                }

                // 同时等于0,直接返回
                if (leftTopRadius == 0 && rightTopRadius == 0
                    && rightBottomRadius == 0 && leftBottomRadius == 0
                ) {
                    return true
                }
            }
        }
        /**
         * Also reached when some corner still needs its own rounding, or when only a uniform
         * radius was given and the view is already laid out.
         */
        return false
    }

    @LensSysTrace
    private fun createRippleDrawable(rippleColor: Int, pressBorderRadius: Float): Drawable? {
        // No content and no mask; on API 23 and above the radius sets the ripple's size. Below
        // Lollipop the delegate returns its null content, so this method returns null.
        val drawable = createRippleDrawable(rippleColor, null, null)
        // RippleDrawable.setRadius 需要 API 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (drawable is RippleDrawable) {
                drawable.radius = pressBorderRadius.toInt()
            }
        }

        return drawable
    }

    @LensSysTrace
    private fun createRippleDrawable(
        rippleColor: Int,
        contentDrawable: Drawable?,
        maskDrawable: Drawable?
    ): Drawable? {
        // Below Lollipop there is no ripple: the content drawable is returned unchanged and the
        // mask is ignored.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RippleDrawable(ColorStateList.valueOf(rippleColor), contentDrawable, maskDrawable)
        } else contentDrawable
    }

    @LensSysTrace
    @JvmOverloads
    fun getShapeDrawable(
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        shapeColor: Int?,
        shapeGradientState: Gradient? = null,
        backgroundShadow: BackgroundShadow? = null
    ): Drawable? {
        // A shape is built only when a color, a gradient, radii, a shadow, or a complete border
        // (color and width together) is given; borderRadius alone returns null. Example: only
        // borderRadius = 8f gives null.
        if ((borderColor != null && borderWidth != null)
            || shapeColor != null || shapeGradientState != null || borderRadii != null || backgroundShadow != null
        ) {
            val drawable = DrawableCacheHelper.getShapeDrawableBuilder()
            if (borderWidth != null && borderColor != null) {
                drawable.setStroke(borderWidth, borderColor)
            }

            // A positive uniform radius takes priority over radii; a zero or negative radius falls
            // through to the per-corner array.
            if (borderRadius != null && borderRadius > 0) {
                drawable.setCornerRadius(borderRadius)
            } else if (borderRadii != null) {
                drawable.setCornerRadii(borderRadii)
            }

            // A gradient takes priority over the solid shapeColor, which is ignored when both are
            // given.
            if (shapeGradientState != null) {
                drawable.setColors(shapeGradientState.getColors())
                shapeGradientState.angle?.also {
                    // getOrientation returns null for angles that are not multiples of 45 outside
                    // debug builds, and that null is passed straight to the builder.
                    drawable.setOrientation(getOrientation(it.toInt()))
                }
            } else if (shapeColor != null) {
                drawable.setColor(shapeColor)
            }

            if (backgroundShadow != null) {
                drawable.setShadow(
                    backgroundShadow.radius, backgroundShadow.dx, backgroundShadow.dy,
                    backgroundShadow.color
                )

                val space = backgroundShadow.padding
                // The shadow padding call casts the builder from the cache helper to
                // ShadowGradientDrawable, so shadow padding depends on the builder being that
                // type.
                space?.also {
                    (drawable as ShadowGradientDrawable).setShadowPadding(it.left, it.top, it.right, it.bottom)
                }
            }

            // The builder's get() produces the drawable that callers receive; the builder itself
            // is not returned.
            return drawable.get()
        }
        return null
    }

    @LensSysTrace
    private fun setViewBackground(view: View, background: Drawable?) {
        // Skips setBackground when the view already holds an equal drawable, which avoids
        // resetting the background without need.
        if (view.background != background) {
            ViewCompat.setBackground(view, background)
        }
    }

    @LensSysTrace
    private fun getOrientation(angle: Int): GradientDrawable.Orientation? {
        // Kotlin's % keeps the sign, so 450 becomes 90 (BOTTOM_TOP), while -90 stays -90: it
        // passes the multiple-of-45 test, matches no branch and falls to LEFT_RIGHT.
        val angle1 = angle % 360
        if (angle1 % 45 == 0) {
            return when (angle1) {
                // Angles run counterclockwise from 0 = left to right, so 90 paints from bottom to
                // top and 270 from top to bottom.
                45 -> GradientDrawable.Orientation.BL_TR
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                135 -> GradientDrawable.Orientation.BR_TL
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                225 -> GradientDrawable.Orientation.TR_BL
                270 -> GradientDrawable.Orientation.TOP_BOTTOM
                315 -> GradientDrawable.Orientation.TL_BR
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                else -> GradientDrawable.Orientation.LEFT_RIGHT
            }
        } else {
            // An angle such as 30 throws in debug builds; in release the method falls through and
            // returns null.
            if (DebugSwitch.isDebug()) {
                throw DrawableRenderException("gradient-angle must be a multiple of 45 ")
            }
        }
        return null
    }

    /**
     * True for a square whose radius is half the side within 1px; for example width = height = 100
     * with radius 49.6 gives |99.2 - 100| = 0.8, which is a circle.
     */
    private fun isRoundAsCircle(radius: Float, width: Int, height: Int): Boolean {
        return radius > 0 && width > 0 && height > 0 && width == height && Math.abs(radius * 2 - width) <= 1f
    }

    @LensSysTrace
    private fun getUnConvexRoundRadius(borderRadius: Int?, borderRadii: FloatArray?): Int? {
        // A positive uniform radius is returned as it is, without looking at the radii.
        if (borderRadius != null && borderRadius > 0) { // 有效的border-radius
            return borderRadius
        }

        // 仅支持所有角相同的裁剪：radii长度大于0且每个radii必须相等
        var radius: Float = -1f
        // Stays true only while every entry equals the first; an empty or null array leaves radius
        // at -1, so the result is null.
        var canConvex = true
        if (borderRadii != null) {
            val size = borderRadii.size
            if (size > 0) {
                var i = 0
                // Example: eight 8f values give 8; [8,8,0,0,0,0,0,0] breaks at index 2 and gives
                // null.
                while (i < size) {
                    if (i == 0) {
                        radius = borderRadii[i]
                    } else if (radius != borderRadii[i]) {
                        canConvex = false
                        break
                    }
                    i++
                }
            }
        }
        // A fractional radius is truncated, for example 7.9f becomes 7.
        return if (canConvex && radius > 0) {
            radius.toInt()
        } else {
            null
        }
    }

    /**
     * 处理仅有圆角和背景色的情况, 返回true表示已处理
     */
    @LensSysTrace
    private fun handleRadiusAndBackgroundColor(
        view: View,
        color: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        pressRippleColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        gradientState: Gradient?,
        borderGradientState: Gradient?,
        backgroundShadow: BackgroundShadow?
    ): Boolean {
        // The check is on the parent's simple class name; under that parent, rounding by outline
        // clipping is not used, and the full drawable path takes over.
        if ("ShadowLayout" == view.parent?.javaClass?.simpleName) {
            // ShadowLayout 不支持 outline
            LogUtils2.log("handleRadiusAndBackgroundColor", "ShadowLayout not support outline")
            return false
        }

        // 存在其它样式属性时,不在此处理
        if (color != null || selectedColor != null
            || borderColor != null || borderWidth != null
            || pressRippleColor != null || pressColor != null
            || pressBorderColor != null || pressBorderWidth != null || pressBorderRadii != null
            || pressBorderRadius != null || gradientState != null || borderGradientState != null
            || backgroundShadow != null
        ) {
            // Only backgroundColor and radius or radii may be set for this short path; any other
            // property returns false so that setCssDrawableInternal builds full drawables.
            return false
        }

        // 仅设置背景色
        ViewBackgroundHelper.setBackgroundColor(view, backgroundColor ?: 0)

        // The background color has already been applied at this point, even on the paths below
        // that return false; what follows only decides rounding and clipping.
        if (borderRadius == null && borderRadii == null) {
            // 不使用outline裁剪
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                view.clipToOutline = false
            }

            return true
        }

        // 父容器已处理相同圆角
        if (checkDuplicatedRadius(view, borderRadius?.toInt(), borderRadii)) {
            // 不使用outline裁剪
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                // An ancestor's RoundColorDrawable already rounds these corners, so clipping the
                // view again would only repeat the same shape.
                view.clipToOutline = false
            }
            return true
        }

        // A zero uniform radius with no radii means square corners, so no rounding is needed.
        if (borderRadius == 0f && borderRadii == null) {
            // 不使用outline裁剪
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                view.clipToOutline = false
            }
            return true
        }

        // 仅当所有角半径相同时才能统一设置圆角
        val uRR = getUnConvexRoundRadius(borderRadius?.toInt(), borderRadii)
        val unConvexRoundRadius = uRR ?: 0

        // Per-corner radii that are not all equal cannot be expressed as one radius, so plain
        // views go to the full drawable path. CanvasDrawer views carry on with radius 0 and get
        // the radii array only.
        if (unConvexRoundRadius == 0 && view !is CanvasDrawer) {
            // 不使用outline裁剪
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                view.clipToOutline = false
            }
            return false
        }

        // 可使用背景角度裁剪
        val background = view.background
        // An existing RoundColorDrawable is updated in place: radii first, then the uniform radius
        // when it is positive.
        if (background is RoundColorDrawable) {
            view.background = background
            if (borderRadii != null) {
                background.setRadii(borderRadii)
            }

            if (unConvexRoundRadius > 0) {
                background.setRadius(unConvexRoundRadius)
            }
        } else if (background != null) {
            // Any other background is replaced; only a ColorDrawable's color carries over, and
            // other content such as images or gradients is dropped. Bounds are copied so the new
            // drawable has a size before the next layout.
            val roundedBg = RoundColorDrawable()
            if (background is ColorDrawable) {
                roundedBg.setColor(background.color)
            }

            roundedBg.bounds = background.bounds
            view.background = roundedBg
            if (borderRadii != null) {
                roundedBg.setRadii(borderRadii)
            }

            if (unConvexRoundRadius > 0) {
                roundedBg.setRadius(unConvexRoundRadius)
            }
        } else {
            val roundedBg = RoundColorDrawable()
            view.background = roundedBg
            if (borderRadii != null) {
                roundedBg.setRadii(borderRadii)
            }

            if (unConvexRoundRadius > 0) {
                roundedBg.setRadius(unConvexRoundRadius)
            }
        }

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            // Every branch above leaves a RoundColorDrawable as the background, so the cast holds;
            // that drawable decides whether the outline can be used to clip.
            view.clipToOutline = (view.background as RoundColorDrawable).isCanUseOutlineToClip
        }

        return true
    }

    /**
     * 边框使用渐变色时,用渐变底图叠加内层背景实现
     */
    @LensSysTrace
    private fun setBorderGradient(
        drawable: Drawable?, borderWidth: Int?,
        borderRadii: FloatArray?, borderRadius: Float?, state: Gradient?
    ): Drawable? {
        // Below API 16 the input drawable is returned unchanged and no gradient border is drawn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return drawable
        // Needs both a gradient and a positive width; otherwise the input is returned as it is.
        if (state != null && borderWidth != null && borderWidth > 0) {
            // When the incoming drawable is not a ShapeDrawableBuilder, a fresh builder is used as
            // the inner layer and the incoming drawable's content is not carried over.
            val backgroundDrawable: ShapeDrawableBuilder? =
                if (drawable is ShapeDrawableBuilder) drawable else DrawableCacheHelper.getShapeDrawableBuilder()
            val borderDrawable = DrawableCacheHelper.getShapeDrawableBuilder()
            borderDrawable.setColors(state.getColors())
            state.angle?.also {
                borderDrawable.setOrientation(getOrientation(it.toInt()))
            }
            if (borderRadius != null && borderRadius > 0) {
                borderDrawable.setCornerRadius(borderRadius)
                // Inner radius equals the outer radius minus the border width, or a quarter of the
                // outer radius when that would not be positive. Example: 10 and 2 give 8; 2 and 4
                // give 0.5.
                val radius =
                    if (borderRadius - borderWidth > 0) borderRadius - borderWidth else borderRadius / 4
                backgroundDrawable?.setCornerRadius(radius)
            } else if (borderRadii != null) {
                borderDrawable.setCornerRadii(borderRadii)
                // Each corner follows the same rule as the uniform radius, so [12, …] with width 4
                // gives [8, …].
                val fs = FloatArray(borderRadii.size)
                for (i in 0..borderRadii.size - 1) {
                    fs[i] =
                        if (borderRadii[i] - borderWidth > 0) (borderRadii[i] - borderWidth) else borderRadii[i] / 4
                }
                backgroundDrawable!!.setCornerRadii(fs)
            }

            backgroundDrawable!!.setStroke(
                android.graphics.Color.TRANSPARENT,
                android.graphics.Color.TRANSPARENT
            )
            // Layer 0 is the gradient shape and layer 1 the inner background; insetting layer 1 by
            // the border width on every side leaves a ring of gradient exactly that wide.
            val finalDrawable = LayerDrawable(
                arrayOf<Drawable?>(
                    borderDrawable.get(),
                    backgroundDrawable.get()
                )
            )
            finalDrawable.setLayerInset(
                1,
                borderWidth,
                borderWidth,
                borderWidth,
                borderWidth
            )

            return finalDrawable
        }
        return drawable
    }

    @LensSysTrace
    private fun setCssDrawableInternal(
        view: View,
        color: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        pressRippleColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        gradientState: Gradient?,
        borderGradientState: Gradient?,
        backgroundShadow: BackgroundShadow?
    ) {
        // 无样式属性时仅设置背景色
        if (pressColor == null && pressRippleColor == null && borderColor == null && selectedColor == null
            && pressBorderColor == null && borderWidth == null && pressBorderWidth == null && borderRadius == null
            && pressBorderRadius == null && pressBorderRadii == null && borderRadii == null && gradientState == null
            && borderGradientState == null
        ) {
            // With no border, radius, gradient, selected or press property, only the background
            // color is applied, and only when it is non-null.
            if (backgroundColor != null) {
                ViewBackgroundHelper.setBackgroundColor(view, backgroundColor)
            }
            return
        }

        // The normal drawable carries fill, gradient, border and shadow; setBorderGradient wraps
        // it in a layer only when borderGradientState is set.
        val normalDrawable = setBorderGradient(
            getShapeDrawable(
                borderColor, borderWidth, borderRadii, borderRadius,
                backgroundColor, gradientState, backgroundShadow
            ), borderWidth, borderRadii, borderRadius, borderGradientState
        )

        var pressDrawable: Drawable? = null
        var radii: FloatArray? = pressBorderRadii

        if (pressBorderColor != null || pressBorderWidth != null || pressBorderRadii != null
            || pressBorderRadius != null || pressColor != null
        ) {
            // Press values that are missing fall back to the normal border color, width and radii,
            // and the fill falls back to backgroundColor. pressBorderRadius has no fallback, so
            // null lets the radii decide.
            val finalBorderColor = pressBorderColor ?: borderColor
            val pBW = pressBorderWidth ?: borderWidth
            radii = pressBorderRadii ?: borderRadii
            pressDrawable = getShapeDrawable(
                finalBorderColor, pBW, radii, pressBorderRadius,
                pressColor ?: backgroundColor
            )
        }

        // The selected shape reuses the normal border and corners, with only the fill color
        // changed.
        val selectedDrawable =
            if (selectedColor != null) getShapeDrawable(
                borderColor,
                borderWidth,
                borderRadii,
                borderRadius,
                selectedColor
            ) else null

        var backgroundDrawable: Drawable? = createStateListDrawable(normalDrawable, selectedDrawable, pressDrawable)

        // Clipping to the outline is wanted whenever corners are set, unless a large ripple below
        // turns it off.
        var useOutlineClip = borderRadii != null || borderRadius != null

        if (pressRippleColor != null) {
            // A press radius larger than the normal radius, such as 24 against 8, replaces the
            // whole state list with a ripple of that radius and disables outline clipping. With 8
            // against 8 the state list stays and gets a masked ripple.
            if (pressBorderRadius != null && pressBorderRadius > (borderRadius ?: 0f)) {
                // 按压效果的圆半径
                backgroundDrawable = createRippleDrawable(pressRippleColor, pressBorderRadius)
                useOutlineClip = false
            } else {
                // 以黑色形状作为ripple的mask
                val maskDrawable = getShapeDrawable(
                    borderColor,
                    borderWidth,
                    borderRadii,
                    borderRadius,
                    Color.BLACK
                )
                // The black shape serves as a mask that limits the ripple to the rounded, bordered
                // area; the state list stays as the ripple's content.
                backgroundDrawable = createRippleDrawable(pressRippleColor, backgroundDrawable, maskDrawable)
            }
        }

        setViewBackground(view, backgroundDrawable)
        // clipToOutline is written only when some radius is involved; otherwise the view keeps its
        // current setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (borderRadius != null || borderRadii != null || radii != null || pressBorderRadius != null)) {
            view.clipToOutline = useOutlineClip
        }
    }

    /**
     * Runs only when there is no background; it strips the border, corner radii and circle
     * rounding from DefaultRoundingParams, and leaves other params alone.
     */
    @LensSysTrace
    internal fun onPreRender(view: SimpleDraweeView, hasBackground: Boolean) {
        if (!hasBackground) {
            var hasBgChanged: Boolean
            view.hierarchy?.apply {
                hasBgChanged = false
                val roundingParams = this.roundingParams
                if (roundingParams is DefaultRoundingParams) {
                    //清空圆角和边框
                    roundingParams.apply {
                        // The border is cleared only when it is both non-transparent and of
                        // non-zero width.
                        if (borderColor != Color.TRANSPARENT && borderWidth != 0f) {
                            setBorder(Color.TRANSPARENT, 0f)
                            setPadding(0f)
                            hasBgChanged = true
                        }

                        // Radii are zeroed in place in the array held by the params, and
                        // hasBgChanged records whether any entry was non-zero.
                        cornersRadii?.also {
                            var index = 0
                            for (e in it) {
                                if (e != 0f) {
                                    it[index] = 0f
                                    hasBgChanged = true
                                }
                                index++
                            }
                        }

                        if (roundAsCircle) {
                            setRoundAsCircle(false)
                            hasBgChanged = true
                        }
                    }

                    // The params and hierarchy are written back only when something changed, which
                    // avoids needless updates to the hierarchy.
                    if (hasBgChanged) {
                        setRoundingParams(roundingParams)
                        view.hierarchy = this
                    }
                }
            }
        }
    }

    /**
     * Forwards to the full overload with no fill gradient, no border gradient and no shadow.
     */
    fun setCssDrawable(
        view: View,
        color: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        pressRippleColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?
    ) {
        setCssDrawable(
            view,
            color,
            backgroundColor,
            selectedColor,
            borderColor,
            borderWidth,
            borderRadii,
            borderRadius,
            pressRippleColor,
            pressColor,
            pressBorderColor,
            pressBorderWidth,
            pressBorderRadii,
            pressBorderRadius,
            null,
            null,
            null
        )
    }

    /**
     * @param selectedColor 选中态背景色
     */
    @LensSysTrace
    fun setCssDrawable(
        view: View,
        color: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        pressRippleColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        gradientState: Gradient?,
        borderGradientState: Gradient?,
        backgroundShadow: BackgroundShadow?
    ) {
        if (view is SimpleDraweeView) {
            // Inside this branch view is smart-cast to SimpleDraweeView, so Kotlin picks the
            // SimpleDraweeView overload of setCssDrawableInternal below. Passing color lets a
            // non-null foreground color block the short path.
            if (!handleRadiusAndBackgroundColor(
                    view, color, backgroundColor, selectedColor, borderColor,
                    borderWidth, borderRadii, borderRadius, pressRippleColor,
                    pressColor, pressBorderColor, pressBorderWidth, pressBorderRadii,
                    pressBorderRadius, gradientState, borderGradientState, backgroundShadow
                )
            ) {
                setCssDrawableInternal(
                    view, color,
                    backgroundColor, selectedColor, borderColor, borderWidth, borderRadii, borderRadius,
                    pressRippleColor, pressColor, pressBorderColor, pressBorderWidth,
                    pressBorderRadii, pressBorderRadius, gradientState, borderGradientState, backgroundShadow
                )
            }
        } else {
            // 非SimpleDraweeView不传入color
            if (!handleRadiusAndBackgroundColor(
                    view, null, backgroundColor, selectedColor, borderColor,
                    borderWidth, borderRadii, borderRadius, pressRippleColor,
                    pressColor, pressBorderColor, pressBorderWidth, pressBorderRadii,
                    pressBorderRadius, gradientState, borderGradientState, backgroundShadow
                )
            ) {
                // Here view is a plain View, so the general overload is used; color was passed as
                // null above, so it never blocks the short path for these views.
                setCssDrawableInternal(
                    view, color,
                    backgroundColor, selectedColor, borderColor, borderWidth, borderRadii, borderRadius,
                    pressRippleColor, pressColor, pressBorderColor, pressBorderWidth,
                    pressBorderRadii, pressBorderRadius, gradientState, borderGradientState, backgroundShadow
                )
            }
        }
    }

    /**
     * Same inputs as the View overload, but bgColor fills the overlay image, backgroundColor fills
     * the view background, and corners and border are drawn by Fresco RoundingParams.
     */
    @LensSysTrace
    private fun setCssDrawableInternal(
        view: SimpleDraweeView,
        bgColor: Int?,
        backgroundColor: Int?,
        selectedColor: Int?,
        borderColor: Int?,
        borderWidth: Int?,
        borderRadii: FloatArray?,
        borderRadius: Float?,
        pressRippleColor: Int?,
        pressColor: Int?,
        pressBorderColor: Int?,
        pressBorderWidth: Int?,
        pressBorderRadii: FloatArray?,
        pressBorderRadius: Float?,
        gradientState: Gradient?,
        borderGradientState: Gradient?,
        backgroundShadow: BackgroundShadow?
    ) {
        // 无样式属性时仅设置背景色
        if (bgColor == null && pressColor == null && pressRippleColor == null
            && borderColor == null && selectedColor == null
            && pressBorderColor == null && borderWidth == null && pressBorderWidth == null
            && borderRadius == null && pressBorderRadius == null && pressBorderRadii == null && borderRadii == null
            && gradientState == null
        ) {
            // With none of the listed properties set, only the background color is applied, and
            // only when it is non-null.
            if (backgroundColor != null) {
                ViewBackgroundHelper.setBackgroundColor(view, backgroundColor)
            }
            return
        }

        var normalDrawable: Drawable? = null

        // 仅设置radii且未开启gifCornerEnable时,不生成背景drawable
        val disableNormalDrawable =
            borderRadii != null && backgroundColor == null && gradientState == null && backgroundShadow == null
        // Example: only radii are set, with no backgroundColor, gradient or shadow; then
        // enableLegacy is true, no background shape is built, and corners come only from
        // RoundingParams.
        val enableLegacy = disableNormalDrawable && (!gifCornerEnable || borderRadii == null)
        if (!enableLegacy) {
            // Border color and width are passed as null because the border is drawn by
            // RoundingParams.setBorder below rather than by the background shape.
            normalDrawable = getShapeDrawable(
                null, null, borderRadii, borderRadius,
                backgroundColor, gradientState, backgroundShadow
            )
        }

        // A border gradient can still produce a layered background even when normalDrawable is
        // null, since setBorderGradient then starts from a fresh builder.
        normalDrawable = setBorderGradient(
            normalDrawable, borderWidth, borderRadii,
            borderRadius, borderGradientState
        )

        var pressBorderDrawable: Drawable? = null
        var radii: FloatArray? = pressBorderRadii
        var finalColor: Int? = pressColor

        if (pressBorderColor != null || pressBorderWidth != null || pressBorderRadii != null
            || pressBorderRadius != null || pressColor != null
        ) {
            val finalBorderColor = if (pressBorderColor != null) {
                pressBorderColor
            } else {
                borderColor
            }
            val pBW = if (pressBorderWidth != null) {
                pressBorderWidth
            } else {
                borderWidth
            }
            radii = if (pressBorderRadii != null) {
                pressBorderRadii
            } else {
                borderRadii
            }
            // finalColor stays pressColor unless some press property is set, in which case it
            // falls back to backgroundColor; it later decides whether an overlay is built.
            finalColor = pressColor ?: backgroundColor
            pressBorderDrawable =
                getShapeDrawable(finalBorderColor, pBW, radii, pressBorderRadius, finalColor)
        }

        // Border color 0 with a null width adds no stroke, so the selected shape is only a fill
        // with the normal corners.
        val selectedDrawable =
            if (selectedColor != null) getShapeDrawable(
                0,
                null,
                borderRadii,
                borderRadius,
                selectedColor
            ) else null

        // Without a hierarchy the method stops here, and none of the drawables built above are
        // applied.
        val hierarchy = view.hierarchy ?: return
        val params = hierarchy.roundingParams
        // New DefaultRoundingParams are created only when none exist and a border width or radii
        // are set. That is why rp is non-null in the branches below that require radii or a border
        // width.
        val rp =
            if (params == null && (borderWidth != null || borderRadii != null)) DefaultRoundingParams() else params

        if (borderRadii != null) {
            val barams = view.layoutParams
            // Without layout params the corners are not set on rp, though the overlay color below
            // is still applied.
            if (barams != null) {
                if (borderRadius != null && isRoundAsCircle(
                        borderRadius,
                        barams.width,
                        barams.height
                    )
                ) {
                    rp!!.setRoundAsCircle(true)
                } else {
                    rp!!.setCornersRadii(borderRadii)
                }
            }

            if (backgroundColor != null) {
                // An overlay color switches Fresco to overlay-color rounding, which paints the
                // corners in that color; here it is the background color.
                rp!!.setOverlayColor(backgroundColor)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && view.context is Activity) {
                // 开屏页使用白色遮罩
                val intent = (view.context as Activity).intent
                // On Android Q and above, an Activity whose intent has the _is_splash extra set to
                // true gets a white corner overlay when no background color is given.
                if (intent != null && intent.getBooleanExtra("_is_splash", false)) {
                    rp!!.setOverlayColor(Color.WHITE)
                }
            }
        } else {
            // With no radii, corners are reset only on params this class created.
            if (rp is DefaultRoundingParams) {
                rp.setRoundAsCircle(false)
                rp.setCornersRadius(0f)
            }
        }

        if (borderWidth != null && borderColor != null) {
            rp!!.setBorder(borderColor, borderWidth.toFloat())

            // Padding equal to the border width insets the image inside the border; the one case
            // that skips it is overlay-color rounding on Q+ when the Activity intent has
            // _is_splash set to true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && view.context is Activity
                && rp.getRoundingMethod() === RoundingParams.RoundingMethod.OVERLAY_COLOR
            ) {
                val intent = (view.context as Activity).intent
                // 开屏页不设置padding
                if (intent != null && !intent.getBooleanExtra("_is_splash", false)) {
                    rp.setPadding(borderWidth.toFloat())
                }
            } else {
                rp.setPadding(borderWidth.toFloat())
            }
        } else {
            if (rp is DefaultRoundingParams) {
                // 清除边框
                rp.setBorder(Color.TRANSPARENT, 0f)
                rp.setPadding(0f)
            }
        }

        // Outline clipping applies only when there are radii and a background shape exists to give
        // the outline.
        var useOutlineClip = borderRadii != null && normalDrawable != null

        // An overlay image is considered only when there is a ripple, radii, a press or fallback
        // color, or a foreground bgColor.
        if (pressRippleColor != null || borderRadii != null || finalColor != null || bgColor != null) {
            var solidColor: Drawable? = null
            // The default-state overlay uses bgColor as its fill, together with the normal border
            // and corners.
            if (borderColor != null || borderWidth != null || bgColor != null) {
                solidColor = getShapeDrawable(
                    borderColor,
                    borderWidth,
                    borderRadii,
                    borderRadius,
                    bgColor
                )
            }

            val backgroundDrawable = createStateListDrawable(
                solidColor,
                selectedDrawable,
                pressBorderDrawable
            )

            if (pressRippleColor != null) {
                // Same rule as the View overload: with a press radius no larger than borderRadius,
                // the masked ripple around the state list becomes the overlay image.
                if (!(pressBorderRadius != null && pressBorderRadius > (borderRadius ?: 0f))) {
                    // 以黑色形状作为ripple的mask
                    val colorPrimary = getShapeDrawable(
                        borderColor,
                        borderWidth,
                        borderRadii,
                        borderRadius,
                        Color.BLACK
                    )
                    hierarchy.setOverlayImage(
                        createRippleDrawable(
                            pressRippleColor,
                            backgroundDrawable,
                            colorPrimary
                        )
                    )
                } else {
                    // A larger press radius puts a bare ripple in place of the background
                    // drawable, leaves the overlay untouched, and turns clipping off so the ripple
                    // can spread past the corners.
                    useOutlineClip = false
                    // 按压效果的圆半径
                    normalDrawable =
                        createRippleDrawable(pressRippleColor, pressBorderRadius)
                }
            } else {
                if (backgroundDrawable != null) {
                    hierarchy.setOverlayImage(backgroundDrawable)
                } else if (bgColor != null) {
                    // The state list is null only when all three shapes are null; a non-null
                    // bgColor then still gets a plain color overlay.
                    val solidColor = DrawableCacheHelper.getColorDrawable()
                    solidColor.color = bgColor
                    hierarchy.setOverlayImage(solidColor)
                }
            }
        }

        // rp may be null here when no params existed and neither border width nor radii were set.
        hierarchy.roundingParams = rp
        // The hierarchy is reassigned only when the view holds a different instance.
        if (view.hierarchy != hierarchy) {
            view.hierarchy = hierarchy
        }

        setViewBackground(view, normalDrawable)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (borderRadius != null || borderRadii != null || radii != null || pressBorderRadius != null)) {
            view.clipToOutline = useOutlineClip
        }
    }

    /**
     * Thrown only by getOrientation, and only in debug builds, when a gradient angle is not a
     * multiple of 45.
     */
    class DrawableRenderException(s: String) : RuntimeException(s)
}
