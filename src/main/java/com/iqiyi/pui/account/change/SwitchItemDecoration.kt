/*
 * Draws a horizontal divider at the bottom edge of the RecyclerView's visible children except the
 * last. The divider starts 72dp from the left and ends at each child's right edge, and uses the
 * base line colour.
 */
package com.iqiyi.pui.account.change

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.psdk.base.utils.StringUtils2

import org.velreren.android.video.ui.account.R

class SwitchItemDecoration(val context: Context) : RecyclerView.ItemDecoration() {
    /**
     * The 72dp inset is converted to pixels lazily, on the first draw, and reused afterwards.
     */
    private val paddingLeft by lazy {
        StringUtils2.dpToPx(context, 72F)
    }
    private val paint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.base_line_CLR)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Divider line under every visible child except the last one
        val count = parent.childCount - 1
        // With one child or none, count is zero or less and nothing is drawn. With three children,
        // count is 2, so lines go under children 0 and 1 only.
        if (count > 0) {
            var index = 0
            do {
                val curr = index++
                val view = parent.getChildAt(curr)
                // top plus height is the child's current bottom, so the line stays on the row edge
                // as the list scrolls.
                val viewBottom: Float = (view.top + view.height).toFloat()
                c.drawLine(paddingLeft.toFloat(), viewBottom, view.right.toFloat(), viewBottom, paint)
            } while (index < count)
        }


    }

}
