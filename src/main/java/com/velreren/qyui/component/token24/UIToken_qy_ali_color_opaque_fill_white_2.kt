/*
 * Returns a ColorValue with light and dark colours only. Because highContrastThemeColor is
 * omitted, ColorValue's default value for that parameter is used.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_opaque_fill_white_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFFFFFFF.toInt(),
            darkThemeColor = 0xFF1C1D1F.toInt()
        )
    }
}
