/*
 * Declares the text control contract, its source-only markers, and a helper whose resolveColor
 * extension delegates to the shared colorForMode.
 */
package com.velreren.qyui.style.component

import com.velreren.qyui.component.token.UIColor

interface IQYControlTextView: IQYControlView {
    companion object TextViewInstanceHolder
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
    @Retention(AnnotationRetention.SOURCE)
    annotation class Variant
    @Retention(AnnotationRetention.SOURCE)
    annotation class LineSpacing
    @Retention(AnnotationRetention.SOURCE)
    annotation class Scale
    @Retention(AnnotationRetention.SOURCE)
    annotation class TextAlign

    @Retention(AnnotationRetention.SOURCE)
    annotation class LineBreakMode

    object TextViewHelperKt {
        @JvmStatic
        fun IQYControlTextView.applyViewStyle(mode: Int) {
        }

        @JvmStatic
        fun IQYControlTextView.resolveColor(color: UIColor, mode: Int): Int {
            return IQYControlView.ViewHelperKt.colorForMode(this,color,mode)
        }
    }
}
