/*
 * Draws a bitmap badge. onBind loads the mark's image through ImageLoader, and on success stores
 * it and sets the badge size from Sizing.parse("36px") with a redraw. drawMark then scales that
 * bitmap into the badge size at the origin the base class has translated to, and hitTest checks a
 * fixed box.
 */
package com.velreren.qyui.widget.mark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.velreren.qyui.style.unit.Sizing
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader

/**
 * BITMAP 角标渲染器
 * @param parent 依附父视图
 */
class BitmapMarkRenderer(parent: View) : MarkRenderer(parent) {
    private var bitmap: Bitmap? = null
    private val matrix = Matrix()
    private val paint = Paint().apply { isAntiAlias = true }
    /**
     * The hit box is anchored at (0,0) in the event's coordinates, and the gravity translation
     * applied in draw does not move it.
     */
    private val bounds = RectF(0f, 0f, Sizing.parse("98px").size, Sizing.parse("98px").size)
    override fun drawMark(canvas: Canvas) {
        val b = this.bitmap ?: return

        val bWidth = b.width
        val bHeight = b.height
        if (bHeight <= 0 || bHeight <= 0 || b.isRecycled || mark == null) return

        matrix.reset()
        // Example: a 72×72 bitmap in a 36×36 badge gives sx = sy = 0.5; when the sizes match, the
        // matrix stays the identity.
        if (bWidth != markWidth || bHeight != markHeight) {
            val sx = markWidth.toFloat() / bWidth
            val sy = markHeight.toFloat() / bHeight
            matrix.setScale(sx, sy)
        }
        canvas.drawBitmap(b, matrix, paint)
    }

    override fun hitTest(e: MotionEvent): Boolean {
        return bounds.contains(e.x, e.y)
    }

    override fun onBind(data: QYCMark, attached: Boolean) {
        when (data.type) {
            QYCMark.TYPE_BITMAP -> {
                ImageLoader.loadImage(view.context, mark?.data, object : AbstractImageLoader.ImageListener {
                    // On error nothing changes, so a bitmap loaded earlier keeps drawing.
                    override fun onErrorResponse(errorCode: Int) {
                    }

                    override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                        if (bitmap != null) {
                            this@BitmapMarkRenderer.bitmap = bitmap
                            updateSize(Sizing.parse("36px").size.toInt(), Sizing.parse("36px").size.toInt(), true)
                        }

                    }
                })
            }
        }

    }
}
