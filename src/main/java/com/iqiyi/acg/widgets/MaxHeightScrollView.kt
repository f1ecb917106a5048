/*
 * Limits how tall a ScrollView measures itself, using the android:maxHeight attribute from XML.
 * The height MeasureSpec is tightened before ScrollView's own measuring runs. The cap is read once
 * during construction, and a cap of 0 disables it.
 */
package com.iqiyi.acg.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private val maxHeightAttrs = intArrayOf(android.R.attr.maxHeight)

    private var maxHeight = 0

    init {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        // The 100-pixel fallback applies only when attributes exist but omit maxHeight. A view
        // built without an AttributeSet keeps a cap of 0.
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
        // Example with a 400px cap: EXACTLY 600 shrinks to EXACTLY 400, AT_MOST 250 is unchanged,
        // and UNSPECIFIED turns into AT_MOST 400, so unbounded content still stops at 400.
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
