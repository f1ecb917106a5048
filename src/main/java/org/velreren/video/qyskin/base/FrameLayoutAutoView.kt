/*
 * A FrameLayout whose width and height AutoViewHelper can fix from the font-size setting, using
 * the QYAutoSizeView attributes read at construction.
 */
package org.velreren.video.qyskin.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.jvm.JvmOverloads

/**
 * FrameLayout自动大小调整View, 调整文字大小同时,可以支持本身view跟着自动放大和适老式布局
 */
class FrameLayoutAutoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var mAutoViewHelper : AutoViewHelper = AutoViewHelper()

    init {
        mAutoViewHelper.initAttributeSet(context, attrs)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The returned array holds the width spec first, then the height spec; both are passed on
        // to super.onMeasure, whether or not they were changed.
        mAutoViewHelper.onMeasure(widthMeasureSpec, heightMeasureSpec)?.let {
            super.onMeasure(it[0], it[1])
        }
    }
}
