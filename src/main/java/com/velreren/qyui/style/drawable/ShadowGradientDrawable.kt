package com.velreren.qyui.style.drawable

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable

/**
 * A shape that can cast a shadow. The shadow padding is kept free around the shape inside the
 * bounds, and the shadow is drawn in it before the shape.
 */
open class ShadowGradientDrawable : GradientDrawable() {

    private var shadowRadius = 0f
    private var shadowDx = 0f
    private var shadowDy = 0f
    private var shadowColor = 0
    private val shadowPadding = Rect()
    private var cornerRadiusValue = 0f
    private var cornerRadiiValue: FloatArray? = null
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setShadow(radius: Float, dx: Float, dy: Float, color: Int) {
        shadowRadius = radius
        shadowDx = dx
        shadowDy = dy
        shadowColor = color
        invalidateSelf()
    }

    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) {
        shadowPadding.set(left, top, right, bottom)
        invalidateSelf()
    }

    fun hasShadow(): Boolean = shadowRadius > 0 && shadowColor != 0

    override fun setCornerRadius(radius: Float) {
        super.setCornerRadius(radius)
        cornerRadiusValue = radius
        cornerRadiiValue = null
    }

    override fun setCornerRadii(radii: FloatArray?) {
        super.setCornerRadii(radii)
        cornerRadiiValue = radii
    }

    override fun getPadding(padding: Rect): Boolean {
        if (shadowPadding.isEmpty && shadowPadding.left == 0 && shadowPadding.top == 0) {
            return super.getPadding(padding)
        }
        padding.set(shadowPadding)
        return true
    }

    override fun draw(canvas: Canvas) {
        if (!hasShadow()) {
            super.draw(canvas)
            return
        }
        val b = bounds
        val shape = RectF(
            (b.left + shadowPadding.left).toFloat(), (b.top + shadowPadding.top).toFloat(),
            (b.right - shadowPadding.right).toFloat(), (b.bottom - shadowPadding.bottom).toFloat()
        )
        shadowPaint.color = shadowColor
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        val path = Path()
        val radii = cornerRadiiValue
        if (radii != null && radii.size >= 8) {
            path.addRoundRect(shape, radii, Path.Direction.CW)
        } else {
            path.addRoundRect(shape, cornerRadiusValue, cornerRadiusValue, Path.Direction.CW)
        }
        canvas.drawPath(path, shadowPaint)
        val saved = Rect(b)
        setBounds(shape.left.toInt(), shape.top.toInt(), shape.right.toInt(), shape.bottom.toInt())
        super.draw(canvas)
        setBounds(saved)
    }
}
