/*
 * Returns a ColorValue that sets the high-contrast value equal to the dark value. The light value
 * has the same top byte, 0x80.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_icon_secondary_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        // 0x80000000 exceeds Int.MAX_VALUE as a literal, and toInt turns it into Int.MIN_VALUE,
        // -2147483648.
        return ColorValue (
            lightThemeColor = 0x80000000.toInt(),
            darkThemeColor = 0x80FFFFFF.toInt(),
            highContrastThemeColor = 0x80FFFFFF.toInt()
        )
    }
}
