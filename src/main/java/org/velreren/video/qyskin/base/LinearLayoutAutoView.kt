/*
 * A LinearLayout whose measured size follows the font-size setting through AutoViewHelper,
 * configured by the QYAutoSizeView attributes in its XML.
 */
package org.velreren.video.qyskin.base

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlin.jvm.JvmOverloads

/**
 * LinearLayout自动大小调整View, 调整文字大小同时,可以支持本身view跟着自动放大和适老式布局
 */
class LinearLayoutAutoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var mAutoViewHelper : AutoViewHelper = AutoViewHelper()

    init {
        mAutoViewHelper.initAttributeSet(context, attrs)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are still measured by LinearLayout, using the possibly forced EXACTLY specs
        // that the helper returns as [width, height].
        mAutoViewHelper.onMeasure(widthMeasureSpec, heightMeasureSpec)?.let {
            super.onMeasure(it[0], it[1])
        }
    }
}
