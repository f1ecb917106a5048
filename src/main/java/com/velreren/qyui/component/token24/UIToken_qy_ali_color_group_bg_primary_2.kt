/*
 * Returns a new ColorValue on each invoke with separate light and dark colours.
 * highContrastThemeColor is omitted, so ColorValue's default for it applies.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_group_bg_primary_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFF2F5FA.toInt(),
            darkThemeColor = 0xFF000000.toInt()
        )
    }
}
