/*
 * Adds a resolveColor extension for base controls that hands the receiver, color and mode to the
 * shared colorForMode helper.
 */
package com.velreren.qyui.style.component

import com.velreren.qyui.component.token.UIColor

interface IQYControlBase: IQYControlView {

    object IQYControlBaseHelperKt {
        @JvmStatic
        fun IQYControlBase.resolveColor(color: UIColor, mode: Int): Int {
            return IQYControlView.ViewHelperKt.colorForMode(this,color,mode)
        }
    }
}
