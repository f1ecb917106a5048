/*
 * Draws a mark's string through a single text view. Bind creates a styled QYControlTextView,
 * measures it without constraints, lays it out at the origin and reports its size. drawMark then
 * paints it onto the given canvas.
 */
package com.velreren.qyui.widget.mark

import android.graphics.Canvas
import android.view.View
import com.velreren.qyui.component.QYControlTextView
import com.velreren.qyui.component.token.UIToken

open class TextMark(parent: View) : MarkRenderer(parent) {
    /**
     * Null until the first bind, and replaced rather than reused on every bind.
     */
    protected var textView: QYControlTextView? = null

    override fun onBind(data: QYCMark, refresh: Boolean) {
        val context = parent.context
        textView = QYControlTextView(context).apply {
            qyFont = 1

            qyAllowScale = false
            qyMode = 0
            qyType = 0
            qyVariant = 3
            val shadow = UIToken.gloShadow1
            setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color)
        }

        textView?.text = data.data
        textView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        markWidth = textView?.measuredWidth ?: 0
        markHeight = textView?.measuredHeight ?: 0
        textView?.layout(0, 0, markWidth, markHeight)
        onSizeMeasured(markWidth, markHeight, refresh)
    }

    override fun drawMark(canvas: Canvas) {
        // Paints relative to the canvas's current origin. Before any bind, nothing is drawn.
        textView?.draw(canvas)
    }

}
