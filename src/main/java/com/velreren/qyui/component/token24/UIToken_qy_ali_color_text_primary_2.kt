/*
 * Returns a ColorValue with high contrast equal to dark. The light and dark values share the top
 * byte 0xF2.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_text_primary_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        // 0xF2000000 is a Long literal, and toInt wraps it to -234881024.
        return ColorValue (
            lightThemeColor = 0xF2000000.toInt(),
            darkThemeColor = 0xF2FFFFFF.toInt(),
            highContrastThemeColor = 0xF2FFFFFF.toInt()
        )
    }
}
