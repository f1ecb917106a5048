/*
 * Returns a ColorValue in which the high-contrast value equals the dark value. The light and dark
 * values share the top byte 0x40.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_icon_quaternary_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        // Both literals fit in Int, so toInt leaves them unchanged here.
        return ColorValue (
            lightThemeColor = 0x40000000.toInt(),
            darkThemeColor = 0x40FFFFFF.toInt(),
            highContrastThemeColor = 0x40FFFFFF.toInt()
        )
    }
}
