/*
 * Returns the same light and dark values as UIToken_qy_ali_color_group_bg_secondary_2.
 * highContrastThemeColor is omitted and falls back to ColorValue's default.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_group_bg_secondary_elevated_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFFFFFFF.toInt(),
            darkThemeColor = 0xFF151517.toInt()
        )
    }
}
