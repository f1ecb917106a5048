/*
 * Tints a bitmap with a horizontal two-color gradient while keeping the image's alpha. The
 * original is copied onto a new ARGB_8888 bitmap, then a gradient rectangle is drawn over it.
 */
package com.velreren.qyui.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.UIGradient

object QYCBitmapUtils {

    fun processImageGradientHint(
        originalBitmap: Bitmap,
        color: UIGradient,
        mode: QYCTextMode
    ): Bitmap? {
        val width = originalBitmap.width
        val height = originalBitmap.height
        val gradientBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(gradientBitmap)
        canvas.drawBitmap(originalBitmap, 0f, 0f, null)

        // Each color is resolved for the mode, and only the first two are used.
        val colors = color.colors.map {
            it.resolve(mode)
        }.toIntArray()

        val paint = Paint()
        // For a width of 200, colors[0] sits at x 0 and colors[1] at x 200.
        val colorShader = LinearGradient(
            0f,
            0f,
            1f * width,
            0f,
            colors[0],
            colors[1],
            Shader.TileMode.CLAMP
        )
        paint.shader = colorShader
        // SRC_IN keeps the copy's alpha and takes its color from the gradient.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawRect(0f, 0f, 1f * width, 1f * height, paint)
        return gradientBitmap
    }


}
