/*
 * Returns a ColorValue whose high-contrast value equals the dark value, with a separate light
 * colour.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_yellow_2_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFEB9500.toInt(),
            darkThemeColor = 0xFFFFD026.toInt(),
            highContrastThemeColor = 0xFFFFD026.toInt()
        )
    }
}
