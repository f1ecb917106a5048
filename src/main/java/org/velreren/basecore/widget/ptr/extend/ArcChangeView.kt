/*
 * Clips everything this view draws, background included, to its bounds with the top two corners
 * rounded by the current arc radius and the bottom corners square.
 */
package org.velreren.basecore.widget.ptr.extend

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ArcChangeView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val path = Path()
    private var arc = 10f

    /**
     * Clipping before super.draw keeps the background inside the rounded shape.
     */
    override fun draw(canvas: Canvas) {
        path.reset()
        path.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()), floatArrayOf(
                arc, arc,
                arc, arc,
                0f, 0f,
                0f, 0f
            ), Path.Direction.CW
        )
        canvas.clipPath(path)
        super.draw(canvas)
    }

    /**
     * Only stores the radius; callers must invalidate for the new shape to appear.
     */
    fun updateArc(arc: Float) {
        this.arc = arc
    }
}
