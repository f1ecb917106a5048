/*
 * Returns a ColorValue whose light, dark and high-contrast fields all hold the same constant.
 * Whichever field is read, the result is identical.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_icon_anti_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFFFFFFF.toInt(),
            darkThemeColor = 0xFFFFFFFF.toInt(),
            highContrastThemeColor = 0xFFFFFFFF.toInt()
        )
    }
}
