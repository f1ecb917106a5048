package com.velreren.qyui.flexbox.yoga

import android.content.Context
import android.util.AttributeSet

/**
 * The flexbox layout that screens and cards use as it is or extend.
 */
open class YogaLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsYogaLayout(context, attrs, defStyleAttr)
