/*
 * Returns a ColorValue whose high-contrast value repeats the dark value, while the light value is
 * a separate colour.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_orange_2_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFF57A00.toInt(),
            darkThemeColor = 0xFFFF9A26.toInt(),
            highContrastThemeColor = 0xFFFF9A26.toInt()
        )
    }
}
