/*
 * Declares the button control contract and a helper whose resolveColor extension delegates to
 * IQYControlView.ViewHelperKt.colorForMode.
 */
package com.velreren.qyui.style.component

import com.velreren.qyui.component.token.UIColor

interface IQYControlButton: IQYControlView {
    companion object ButtonInstanceHolder
    /**
     * These marker annotations use SOURCE retention, so they exist only at compile time and leave
     * nothing in bytecode.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
    @Retention(AnnotationRetention.SOURCE)
    annotation class Variant
    @Retention(AnnotationRetention.SOURCE)
    annotation class Shape
    @Retention(AnnotationRetention.SOURCE)
    annotation class IconPosition

    object ButtonHelperKt {
        @JvmStatic
        fun IQYControlButton.resolveColor(color: UIColor, mode: Int): Int {
            return IQYControlView.ViewHelperKt.colorForMode(this,color,mode)
        }
    }
}
