/*
 * Paints a faint vertical shadow band: a gradient from transparent to black at alpha 12, spanning
 * the full canvas width and the badge height, with that height capped at the value from
 * ScreenCompat.dpToPixel(30f).
 */
package com.velreren.qyui.widget.mark

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import com.velreren.qyui.screen.ScreenCompat
import kotlin.math.min

/**
 * 阴影背景角标
 * @param parent 依附父视图
 */
class ShadowMarkRenderer(parent: View) : MarkRenderer(parent) {
    private var gradient: LinearGradient? = null
    private val transparentColor = Color.argb(0, 0, 0, 0)
    private val shadowColor = Color.argb(12, 0, 0, 0)
    private val paint = Paint()
    private val rect = Rect()
    private val maxHeight = ScreenCompat.dpToPixel(30f)
    override fun drawMark(canvas: Canvas) {
        val g = LinearGradient(
            0f,
            0f,
            0f,
            min(markHeight, maxHeight) * 1f,
            intArrayOf(transparentColor, shadowColor),
            null,
            Shader.TileMode.CLAMP
        )
        gradient = g
        paint.shader = g
        rect.top = 0
        rect.left = 0
        rect.bottom = min(markHeight, maxHeight)
        rect.right = canvas.width
        canvas.drawRect(rect, paint)
    }

    override fun onBind(data: QYCMark, attached: Boolean) {
        // Width 1 only passes the above-zero check so that the base class applies gravity; with
        // BOTTOM the band is shifted down by vHeight - markHeight, which places it at the bottom
        // edge.
        updateSize(1, maxHeight, attached)
    }
}
