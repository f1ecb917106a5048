/*
 * Draws a pill-shaped background with a shadow that fades in along its top edge and a highlight
 * that fades in along its bottom edge. Colors and shadow widths come from Builder, from the night
 * or day palette that resetColor picks, or from updateBgColor. Each of these except Builder.build
 * rebuilds the shapes and gradients through setup. setup needs a positive bounds height, so
 * gradients first exist after onBoundsChange gets real bounds. draw paints the rim pieces into an
 * offscreen layer, cuts out the inner pill and fills it with the background color.
 */
package org.velreren.basecore.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import org.velreren.context.QyContext
import org.velreren.context.theme.ThemeUtils

/**
 * Instances come only from Builder because the constructor is private.
 */
open class SearchBgShadeDrawable private constructor() : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The starting value of 52 is replaced by setup once bounds have a positive height.
     */
    private var cornerRadius = 52F
    private val boundsRect = RectF()
    private var leftRect = RectF()
    private var rightRect = RectF()
    private var topRect = RectF()
    private var bottomRect = RectF()
    private var centerRect = RectF()

    private var luShader: RadialGradient? = null
    private var ruShader: RadialGradient? = null
    private var topShader: LinearGradient? = null
    private var ldShader: RadialGradient? = null
    private var rdShader: RadialGradient? = null
    private var bottomShader: LinearGradient? = null
    private var centerShader: LinearGradient? = null

    private var topShadowColor = 0
    private var topShadowWidth = 0F
    private var bgColor = 0
    private var bottomShadowColor = 0
    private var bottomShadowWidth = 0F
    /**
     * Half the bounds height, so each end cap is a half circle as tall as the drawable.
     */
    private var radius = 0F

    private fun drawBg(canvas: Canvas) {
        // The separate layer keeps the later DST_OUT step from erasing pixels already on the
        // canvas. It erases only this drawable's rim pieces.
        val layerCount = canvas.saveLayer(boundsRect, Paint())

        // draw left-top corner
        paint.shader = luShader
        // Each corner is a quarter pie of the height-sized square at that end. The upper corners
        // use the top-shadow gradients and the lower ones the bottom-highlight gradients.
        canvas.drawArc(leftRect, 180F, 90F, true, paint)

        // draw right-top corner
        paint.shader = ruShader
        canvas.drawArc(rightRect, 270F, 90F, true, paint)

        // draw top
        paint.shader = topShader
        canvas.drawRect(topRect, paint)

        // draw left-bottom corner
        paint.shader = ldShader
        canvas.drawArc(leftRect, 90F, 90F, true, paint)

        // draw right-bottom corner
        paint.shader = rdShader
        canvas.drawArc(rightRect, 0F, 90F, true, paint)

        // draw bottom
        paint.shader = bottomShader
        canvas.drawRect(bottomRect, paint)

        // DST_OUT clears layer pixels under the round rect, scaled by the paint alpha. This stops
        // the rim gradients from stacking under the translucent center fill.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        paint.shader = null
        canvas.drawRoundRect(centerRect, cornerRadius, cornerRadius, paint)

        // The xfermode must be cleared first, or the center fill would erase again instead of
        // painting.
        paint.xfermode = null

        paint.shader = centerShader
        canvas.drawRoundRect(centerRect, cornerRadius, cornerRadius, paint)

        canvas.restoreToCount(layerCount)
    }

    override fun draw(canvas: Canvas) {
        drawBg(canvas)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)

        boundsRect.set(bounds)
        setup()

        invalidateSelf()
    }

    fun resetColor() {
        if (ThemeUtils.isAppNightMode(QyContext.getAppContext())) {
            setDarkColor()
        } else {
            setLightColor()
        }
    }

    /**
     * The alpha applies to every piece, including the erase step.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * After the palette changes, setup rebuilds the gradients and invalidateSelf requests a
     * redraw.
     */
    fun setDarkColor() {
        topShadowColor = 0x26000000
        topShadowWidth = 6F
        bgColor = 0x4DFFFFFF
        bottomShadowColor = 0x66FFFFFF
        bottomShadowWidth = 4F
        setup()
        invalidateSelf()
    }

    fun setLightColor() {
        topShadowColor = 0x1A040F26
        topShadowWidth = 8F
        bgColor = 0x0D000000
        bottomShadowColor = 0x4FFFFFFF
        bottomShadowWidth = 1F
        setup()
        invalidateSelf()
    }

    fun setup() {
        paint.isAntiAlias = true

        val width = boundsRect.width()
        val height = boundsRect.height()
        // With zero height the previous geometry and gradients stay. Dividing by radius below
        // would otherwise divide by zero.
        if (height <= 0F) return
        radius = height / 2

        // Only the vertical edges are inset, by the two shadow widths.
        centerRect = RectF(0F, topShadowWidth, width, height - bottomShadowWidth)
        // Half the center height, so the center is also a pill. Example: height 40, top 8, bottom
        // 1 gives y 8..39 and a corner radius of 15.5.
        cornerRadius = (height - bottomShadowWidth - topShadowWidth) / 2

        leftRect = RectF(0F, 0F, height, height)
        rightRect = RectF(width - height, 0F, width, height)
        // The top and bottom strips run between the two corner centers, so they meet the quarter
        // pies exactly.
        topRect = RectF(radius, 0F, width - radius, topShadowWidth)
        bottomRect = RectF(radius, height - bottomShadowWidth, width - radius, height)

        // The stop fraction keeps bgColor out to radius minus the shadow width, then fades to the
        // shadow color at the edge. Example: radius 20 and width 8 give 0.6, so the fade covers
        // the outer 8 px.
        val lastColorPoint = (radius - topShadowWidth) / radius
        luShader = RadialGradient(radius, radius, radius,
            intArrayOf(bgColor, bgColor, topShadowColor),
            floatArrayOf(0F, lastColorPoint, 1F),
            Shader.TileMode.CLAMP
        )
        ruShader = RadialGradient(width - radius, radius, radius,
            intArrayOf(bgColor, bgColor, topShadowColor),
            floatArrayOf(0F, lastColorPoint, 1F),
            Shader.TileMode.CLAMP
        )
        // The fade runs vertically from the shadow color at y 0 to bgColor at the shadow width,
        // which matches the corner fade depth.
        topShader = LinearGradient(0F, 0F, 0F, topShadowWidth,
            topShadowColor, bgColor, Shader.TileMode.CLAMP
        )
        val lastColorPoint2 = (radius - bottomShadowWidth) / radius
        // The lower corners share their centers with the upper ones. Only the stop fraction and
        // edge color differ.
        ldShader = RadialGradient(radius, radius, radius,
            intArrayOf(bgColor, bgColor, bottomShadowColor),
            floatArrayOf(0F, lastColorPoint2, 1F),
            Shader.TileMode.CLAMP
        )
        rdShader = RadialGradient(width - radius, radius, radius,
            intArrayOf(bgColor, bgColor, bottomShadowColor),
            floatArrayOf(0F, lastColorPoint2, 1F),
            Shader.TileMode.CLAMP
        )
        bottomShader = LinearGradient(0F, height - bottomShadowWidth, 0F, height,
            bgColor, bottomShadowColor, Shader.TileMode.CLAMP
        )
        // Both colors are equal, so this is a flat bgColor fill.
        centerShader = LinearGradient(0F, 0F, 0F, topShadowWidth,
            bgColor, bgColor, Shader.TileMode.CLAMP
        )
    }

    /**
     * A bottomShadowColor of 0 keeps the current color, so a fully transparent black can't be set
     * here. The width is always replaced.
     */
    fun updateBgColor(bgColor: Int, bottomShadowColor: Int = 0, bottomShadowWidth: Float) {
        this.bgColor = bgColor
        if (bottomShadowColor != 0) {
            this.bottomShadowColor = bottomShadowColor
        }
        this.bottomShadowWidth = bottomShadowWidth
        setup()
        invalidateSelf()
    }

    class Builder {
        /**
         * The defaults repeat the setDarkColor and setLightColor values. Each one checks night
         * mode when the Builder is created.
         */
        private var topShadowColor = if (ThemeUtils.isAppNightMode(QyContext.getAppContext()))
            0x26000000 else 0x1A040F26
        private var topShadowWidth = if (ThemeUtils.isAppNightMode(QyContext.getAppContext()))
            6F else 8F
        private var bgColor = if (ThemeUtils.isAppNightMode(QyContext.getAppContext()))
            0x4DFFFFFF else 0x0D000000
        private var bottomShadowColor = if (ThemeUtils.isAppNightMode(QyContext.getAppContext()))
            0x66FFFFFF else 0x4FFFFFFF
        private var bottomShadowWidth = if (ThemeUtils.isAppNightMode(QyContext.getAppContext()))
            4F else 1F

        fun topShadowColor(topShadowColor: Int): Builder {
            this.topShadowColor = topShadowColor
            return this
        }

        fun topShadowWidth(topShadowWidth: Float): Builder {
            this.topShadowWidth = topShadowWidth
            return this
        }

        fun bgColor(bgColor: Int): Builder {
            this.bgColor = bgColor
            return this
        }

        fun bottomShadowColor(bottomShadowColor: Int): Builder {
            this.bottomShadowColor = bottomShadowColor
            return this
        }

        fun bottomShadowWidth(bottomShadowWidth: Float): Builder {
            this.bottomShadowWidth = bottomShadowWidth
            return this
        }

        /**
         * Only the values are copied. Shapes and gradients are built at the first onBoundsChange.
         */
        fun build(): SearchBgShadeDrawable {
            val drawable = SearchBgShadeDrawable()
            drawable.topShadowColor = topShadowColor
            drawable.topShadowWidth = topShadowWidth
            drawable.bottomShadowColor = bottomShadowColor
            drawable.bottomShadowWidth = bottomShadowWidth
            drawable.bgColor = bgColor
            return drawable
        }
    }
}
