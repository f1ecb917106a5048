/*
 * Returns a new ColorValue per invoke with a light and a dark colour. The high-contrast field is
 * left to ColorValue's default.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_orange_1_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFFFF7E8.toInt(),
            darkThemeColor = 0xFF301B10.toInt()
        )
    }
}
