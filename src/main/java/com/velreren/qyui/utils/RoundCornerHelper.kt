/*
 * Builds a shape outline from a ShapeAppearanceModel inside the attached view's padding, or across
 * the full view in circle mode, and paints it as a cutout and an optional stroke. attachView must
 * come first: it stores the view, creates the DST_OUT clipPaint and sets strokePaint to an
 * anti-aliased stroke. Paths are built only in layout or setShapeModel, and without a model both
 * paths are emptied, so draw paints nothing. draw paints clipPath with the DST_OUT paint, which
 * erases the destination wherever that path fills, then strokes the shape outline.
 */
package com.velreren.qyui.utils

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View

import androidx.annotation.Dimension

import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.shape.ShapeAppearancePathProvider

class RoundCornerHelper
{

    private var clipPath: Path
    private var clipPaint: Paint? = null
    private var strokeColor: ColorStateList? = null

    @Dimension
    private var strokeWidth: Float = 0f
    // Used only by drawCornerClear as the radius of its rounded rectangle.
    private var cornerRadius = 0f
    // Read only in updatePath, so a change shows on the next layout or setShapeModel.
    private var circle = false
    private var strokeEnabled = false


    private var shapeModel: ShapeAppearanceModel? = null

    private val pathProvider: ShapeAppearancePathProvider

    private var shapeBounds: RectF
    // Set in updatePath to the full view size, from (0,0) to (width,height).
    private
    // 外部bounds
    var outerBounds: RectF

    private var strokePaint: Paint

    private val shapePath: Path

    private val clearPaint: Paint

    private var view: View? = null


    init {
        pathProvider = ShapeAppearancePathProvider()
        shapeBounds = RectF()
        outerBounds = RectF()
        strokePaint = Paint()
        shapePath = Path()
        clipPath = Path()
        clearPaint = Paint().apply {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        }
    }

    fun setCornerRadius(cornerRadius: Float) {
        this.cornerRadius = cornerRadius
    }

    fun getCornerRadius(): Float {
        return this.cornerRadius
    }

    fun getShapeModel(): ShapeAppearanceModel? {
        return this.shapeModel
    }

    fun isCircle(): Boolean {
        return this.circle
    }

    fun enableHardwareLayer(view: View) {
        // The DST_OUT erase in draw then works on this view's own layer pixels.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    fun disableHardwareLayer(view: View) {
        view.setLayerType(View.LAYER_TYPE_NONE, null)
    }

    private fun drawStroke(canvas: Canvas) {
        if (strokeColor != null) {
            strokePaint.strokeWidth = strokeWidth
            // The colour follows the view's current drawable state and falls back to the list's
            // default colour.
            val color = strokeColor?.getColorForState(view?.getDrawableState(), strokeColor!!.defaultColor)
            // A zero width or a transparent colour skips the stroke.
            if (color != null && strokeWidth  > 0 && color  != Color.TRANSPARENT) {
                strokePaint.color = color
                canvas.drawPath(shapePath, strokePaint)
            }
        }
    }

    fun setCircle(v: Boolean) {
        this.circle = v
    }


    fun setShapeModel(v: ShapeAppearanceModel?) {
        this.shapeModel = v
        // When attached, paths are rebuilt at the current size and the view is redrawn; otherwise
        // the model waits for the next layout.
        view?.let {
            updatePath(view?.width ?: 0, it.height)
            it.invalidate()
        }
    }

    fun attachView(imageView: View) {
        this.view = imageView
        val ctx = imageView.context
        this.clipPaint = Paint().apply {
            isAntiAlias = true
            setColor(Color.WHITE)
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
        strokeColor = null
        strokeWidth = 0f
        strokePaint!!.style = Paint.Style.STROKE
        strokePaint!!.isAntiAlias = true
    }

    fun draw(canvas: Canvas) {
        // Before attachView, clipPaint is null and no cutout is drawn.
        if (clipPath != null && clipPaint != null) {
            canvas.drawPath(clipPath!!, clipPaint!!)
        }
        drawStroke(canvas)
        if (strokeEnabled) {
            drawCornerClear(canvas, outerBounds)
        }
    }

    private fun drawCornerClear(canvas: Canvas, bounds: RectF) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, clearPaint)
    }

    fun layout(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        updatePath(width, height)
    }

    private fun updatePath(width: Int, height: Int) {
        val v = view ?: return
        // Example: for a 200x100 view with padding 10, the shape bounds are (10,10,190,90); in
        // circle mode they are (0,0,200,100), ignoring padding.
        shapeBounds.left = if (circle) (0).toFloat() else v.getPaddingLeft()
            .toFloat()
        shapeBounds.top = if (circle) (0).toFloat() else v.getPaddingTop()
            .toFloat()
        shapeBounds.right = if (circle) width.toFloat() else (width - v.getPaddingRight())
            .toFloat()
        shapeBounds.bottom = if (circle) height.toFloat() else (height - v.getPaddingBottom())
            .toFloat()
        val model = this.shapeModel
        if (model == null) {
            shapePath.rewind()
            clipPath.rewind()
            return
        }
        // An interpolation of 1f builds the corners at the model's full size.
        pathProvider!!.calculatePath(model, 1f, shapeBounds, shapePath)
        clipPath!!.rewind()
        // clipPath is the shape outline plus a counter-clockwise rectangle over the whole view,
        // and their combined fill under the path's fill rule is what draw erases.
        clipPath!!.addPath(shapePath)
        outerBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath!!.addRect(outerBounds, Path.Direction.CCW)
    }
}
