/*
 * Draws an image badge with optionally rounded corners. For type 1, onBind decides from the style
 * whether any corner is rounded, builds a Material ShapeAppearanceModel with those corner sizes
 * and loads the image. On success the bitmap is stored, the cached rounded copy is dropped and the
 * badge is sized to the bitmap. drawMark draws either the plain bitmap or a rounded copy built
 * once from it, and after building that copy it recycles the source bitmap.
 */
package com.velreren.qyui.widget.mark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader

/**
 * 圆角角标渲染器
 * @param parent 依附父视图
 */
class RoundedMarkRenderer(parent: View) : MarkRenderer(parent) {
    private var bitmap: Bitmap? = null
    /**
     * Cached rounded copy; null means it is rebuilt from bitmap on the next draw.
     */
    private var roundedBitmap: Bitmap? = null
    private var hasRounding = false
    private val maskPaint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    private val bounds: RectF = RectF()
    private val pathProvider: ShapeAppearancePathProvider = ShapeAppearancePathProvider()
    private var shapeModel: ShapeAppearanceModel = ShapeAppearanceModel()
    private val shapeBuilder: ShapeAppearanceModel.Builder = ShapeAppearanceModel.Builder()
    private val cornerTreatment: RoundedCornerTreatment = RoundedCornerTreatment()


    private val clipPath: Path = Path()
    private var outlinePath: Path = Path()
    private var outlineBounds: RectF = RectF()
    private val bitmapPaint = Paint().apply {
        isAntiAlias = true
    }

    override fun onBind(data: QYCMark, attached: Boolean) {
        when (data.type) {
            1 -> {
                hasRounding =
                    (mark?.style?.let {
                        it.roundTopLeft > 0 || it.roundTopRight > 0 || it.roundBottomLeft > 0 || it.roundBottomRight > 0
                    } ?: false)
                // Corner sizes given as plain floats are absolute pixel radii, so roundTopLeft 8
                // rounds that corner with an 8px radius and 0 leaves it square.
                shapeModel = shapeBuilder
                    .setTopLeftCorner(cornerTreatment)
                    .setTopLeftCornerSize(mark?.style?.roundTopLeft ?: 0F)
                    .setTopRightCorner(cornerTreatment)
                    .setTopRightCornerSize(mark?.style?.roundTopRight ?: 0F)
                    .setBottomLeftCorner(cornerTreatment)
                    .setBottomLeftCornerSize(mark?.style?.roundBottomLeft ?: 0F)
                    .setBottomRightCorner(cornerTreatment)
                    .setBottomRightCornerSize(mark?.style?.roundBottomRight ?: 0F)
                    .build()
                ImageLoader.loadImage(view.context, mark?.data, object : AbstractImageLoader.ImageListener {
                    override fun onErrorResponse(errorCode: Int) {}

                    override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                        this@RoundedMarkRenderer.bitmap = bitmap
                        // A new image makes the old rounded copy stale, so it is cleared and
                        // drawMark rebuilds it.
                        roundedBitmap = null
                        bitmap?.run { updateSize(width, height, true) }
                    }
                })
            }
        }
    }

    override fun drawMark(canvas: Canvas) {
        if (hasRounding) {
            if (roundedBitmap != null) {
                canvas.drawBitmap(roundedBitmap!!, 0f, 0f, bitmapPaint)
                return
            }
        } else {
            // Without rounding the cached copy is not needed, so it is recycled to free its
            // pixels.
            if (roundedBitmap != null && !roundedBitmap!!.isRecycled) {
                roundedBitmap?.recycle()
                roundedBitmap = null
            }
        }

        // Once a rounded copy has been built the source is null, so if rounding is later turned
        // off nothing draws until a new image loads.
        val b = this.bitmap ?: return

        val bWidth = b.width
        val bHeight = b.height
        if (bHeight <= 0 || bWidth <= 0 || b.isRecycled || mark == null) return

        if (hasRounding) {
            if (roundedBitmap == null) {
                roundedBitmap = Bitmap.createBitmap(b.width, b.height, Bitmap.Config.ARGB_8888)
                val temp = Canvas(roundedBitmap!!)
                bounds.run {
                    left = 0F
                    top = 0F
                    right = bWidth.toFloat()
                    bottom = bHeight.toFloat()
                }
                // Computes the rounded outline of the shape at scale 1 over the full bitmap area.
                pathProvider.calculatePath(
                    shapeModel,
                    1F,
                    bounds,
                    clipPath
                )
                outlinePath.rewind()
                outlinePath.addPath(clipPath)
                outlineBounds.set(0f, 0f, bounds.width(), bounds.height())
                // The full rect is added counter-clockwise alongside the shape outline. Under the
                // default winding fill rule, areas where the two windings cancel stay unfilled and
                // survive the DST_OUT mask, while filled areas are erased.
                outlinePath.addRect(outlineBounds, Path.Direction.CCW)

                temp.drawBitmap(b, 0f, 0f, bitmapPaint)
                temp.drawPath(outlinePath, maskPaint)
                // The rounded copy now holds the image, so the source is recycled and cleared, and
                // later draws use only the cache.
                this.bitmap?.run {
                    recycle()
                    this@RoundedMarkRenderer.bitmap = null
                }
            }
            roundedBitmap?.let { canvas.drawBitmap(it, 0f, 0f, bitmapPaint) }
        } else {
            canvas.drawBitmap(b, 0f, 0f, bitmapPaint)
        }
    }
}
