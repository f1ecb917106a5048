/*
 * Returns the same three colours as UIToken_qy_ali_color_opaque_fill_middle_2. The high-contrast
 * field repeats the dark value.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_opaque_fill_strong_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFE4E8F0.toInt(),
            darkThemeColor = 0xFF292C33.toInt(),
            highContrastThemeColor = 0xFF292C33.toInt()
        )
    }
}
