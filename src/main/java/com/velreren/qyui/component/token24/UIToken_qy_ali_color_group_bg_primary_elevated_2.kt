/*
 * Returns exactly the light and dark values of UIToken_qy_ali_color_group_bg_primary_2, and
 * likewise leaves highContrastThemeColor at ColorValue's default.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_group_bg_primary_elevated_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFF2F5FA.toInt(),
            darkThemeColor = 0xFF000000.toInt()
        )
    }
}
