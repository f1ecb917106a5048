/*
 * Holds gradient colours, optional stop locations and an angle that becomes a GradientDrawable
 * orientation.
 */
package com.velreren.qyui.component.token

import android.graphics.drawable.GradientDrawable

data class UIGradient(var colors: Array<UIColor>, var location: FloatArray?, private var angle: Int?) {
    fun getOrientation(): GradientDrawable.Orientation {
        var orientation = GradientDrawable.Orientation.LEFT_RIGHT
        // Angles map in 45-degree steps starting with 0 as bottom-to-top and 90 as left-to-right;
        // null or any other value, such as 30, stays LEFT_RIGHT.
        when (angle) {
            0 -> orientation = GradientDrawable.Orientation.BOTTOM_TOP
            45 -> orientation = GradientDrawable.Orientation.BL_TR
            90 -> orientation = GradientDrawable.Orientation.LEFT_RIGHT
            135 -> orientation = GradientDrawable.Orientation.TL_BR
            180 -> orientation = GradientDrawable.Orientation.TOP_BOTTOM
            225 -> orientation = GradientDrawable.Orientation.TR_BL
            270 -> orientation = GradientDrawable.Orientation.RIGHT_LEFT
            315 -> orientation = GradientDrawable.Orientation.BR_TL
        }
        return orientation
    }
}
