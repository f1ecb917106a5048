/*
 * Renders a mark's text as a badge. Each bind builds a new QYControlTextView with its own qy style
 * values and shadow, sizes it to its natural width and height, and reports that size. Drawing is
 * inherited from TextMark.
 */
package com.velreren.qyui.widget.mark

import android.view.View
import com.velreren.qyui.component.QYControlTextView
import com.velreren.qyui.component.token.UIToken

class BadgeTextMark(parent: View) : TextMark(parent) {

    override fun onBind(data: QYCMark, refresh: Boolean) {
        val context = parent.context
        textView = QYControlTextView(context).apply {
            qyFont = 3
            qyAllowScale = false
            qyMode = 0
            qyType = 2
            qyVariant = 7

            val shadow = UIToken.gloShadow1
            setShadowLayer(shadow.radius, shadow.dx, shadow.dy, shadow.color)
        }

        textView?.text = data.data
        // Laid out at the origin so the unattached view draws at its measured size.
        textView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        markWidth = textView?.measuredWidth ?: 0
        markHeight = textView?.measuredHeight ?: 0
        textView?.layout(0, 0, markWidth, markHeight)
        onSizeMeasured(markWidth, markHeight, refresh)
    }
}
