/*
 * A ConstraintLayout whose measured size AutoViewHelper can force based on the font-size setting,
 * configured through QYAutoSizeView attributes in the layout XML.
 */
package org.velreren.video.qyskin.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.JvmOverloads

/**
 * 自动大小调整的ConstraintLayout, 支持正常和适老/大字模式下大小的调整
 */
class ConstraintLayoutAutoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    private var mAutoViewHelper : AutoViewHelper = AutoViewHelper()

    init {
        mAutoViewHelper.initAttributeSet(context, attrs)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The helper's specs replace the incoming ones; its return array is never null, so
        // super.onMeasure always runs.
        mAutoViewHelper.onMeasure(widthMeasureSpec, heightMeasureSpec)?.let {
            super.onMeasure(it[0], it[1])
        }
    }
}
