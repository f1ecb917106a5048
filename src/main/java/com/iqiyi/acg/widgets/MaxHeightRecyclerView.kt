/*
 * Caps a RecyclerView's measured height at the android:maxHeight value from XML by rewriting the
 * height MeasureSpec before normal measuring. The cap is read once in init, and a cap of 0 leaves
 * measuring untouched.
 */
package com.iqiyi.acg.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val maxHeightAttrs = intArrayOf(android.R.attr.maxHeight)

    private var maxHeight = 0

    init {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        // When the layout supplies attributes but no maxHeight, the cap falls back to 100 pixels.
        // With no AttributeSet at all it stays 0, and no cap applies.
        val a = context.obtainStyledAttributes(attrs, maxHeightAttrs)
        setMaxHeight(a.getDimensionPixelSize(0, 100))
        a.recycle()
    }

    private fun setMaxHeight(maxHeight: Int) {
        if (maxHeight > 0 || this.maxHeight != maxHeight) {
            this.maxHeight = maxHeight
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newHeightMeasureSpec = heightMeasureSpec
        // Example with a 300px cap: UNSPECIFIED becomes AT_MOST 300, EXACTLY 500 becomes EXACTLY
        // 300, and AT_MOST 200 stays AT_MOST 200.
        if (maxHeight > 0) {
            val heightSize = MeasureSpec.getSize(newHeightMeasureSpec)
            when (MeasureSpec.getMode(newHeightMeasureSpec)) {
                MeasureSpec.UNSPECIFIED -> newHeightMeasureSpec =
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                MeasureSpec.EXACTLY -> newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    heightSize.coerceAtMost(maxHeight),
                    MeasureSpec.EXACTLY
                )
                MeasureSpec.AT_MOST -> newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    heightSize.coerceAtMost(maxHeight),
                    MeasureSpec.AT_MOST
                )
            }
        }
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
