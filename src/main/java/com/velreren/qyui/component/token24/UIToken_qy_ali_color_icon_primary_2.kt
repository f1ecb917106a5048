/*
 * Returns a ColorValue in which the high-contrast value repeats the dark value. The light value
 * shares the dark value's top byte.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_icon_primary_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        // The lightThemeColor literal is a Long, so toInt wraps 0xBF000000 to -1090519040.
        return ColorValue (
            lightThemeColor = 0xBF000000.toInt(),
            darkThemeColor = 0xBFFFFFFF.toInt(),
            highContrastThemeColor = 0xBFFFFFFF.toInt()
        )
    }
}
