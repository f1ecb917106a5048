/*
 * Defines the base contract that every control interface here extends: implementations take
 * styling through bindStyle, and ViewHelperKt holds the shared helpers the subinterfaces delegate
 * to.
 */
package com.velreren.qyui.style.component

import com.velreren.qyui.component.attr.ComponentAttributes
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.UIColor

interface IQYControlView {
    companion object ViewInstanceHolder
    @Retention(AnnotationRetention.SOURCE)
    annotation class Font
    @Retention(AnnotationRetention.SOURCE)
    annotation class Size
    @Retention(AnnotationRetention.SOURCE)
    annotation class SHAPE
    @Retention(AnnotationRetention.SOURCE)
    annotation class Mode

    /**
     * attributes is nullable, so implementations must accept null.
     */
    fun bindStyle(attributes: ComponentAttributes?)

    object ViewHelperKt {
        @JvmStatic
        fun applyViewStyle(view: IQYControlView, mode: Int){

        }

        @JvmStatic
        fun colorForMode(view: IQYControlView,color: UIColor, mode: Int): Int{
            return color.resolve(QYCTextMode.fromKey(mode))
        }
    }
}
