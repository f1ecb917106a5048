/*
 * Open text view adding nothing to AppCompatTextView, with overloaded constructors for Java
 * callers.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class QYCBaseTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs){

}
