/*
 * Returns a ColorValue with high contrast equal to dark. The light and dark values share the top
 * byte 0x99.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_text_secondary_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        // 0x99000000 is 2566914048 as a Long, and toInt subtracts 2^32 to give -1728053248.
        return ColorValue (
            lightThemeColor = 0x99000000.toInt(),
            darkThemeColor = 0x99FFFFFF.toInt(),
            highContrastThemeColor = 0x99FFFFFF.toInt()
        )
    }
}
