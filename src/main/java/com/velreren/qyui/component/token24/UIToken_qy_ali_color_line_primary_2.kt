/*
 * Returns a ColorValue where the high-contrast value matches the dark value. Unlike the icon and
 * text tokens, the light top byte differs from the dark one.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_line_primary_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0x1A000000.toInt(),
            darkThemeColor = 0x26FFFFFF.toInt(),
            highContrastThemeColor = 0x26FFFFFF.toInt()
        )
    }
}
