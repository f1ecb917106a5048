/*
 * Returns a ColorValue in which the high-contrast value repeats the dark value. All three values
 * share the top byte 0x66.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_text_tertiary_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        // The literals here are below Int.MAX_VALUE, so toInt changes nothing.
        return ColorValue (
            lightThemeColor = 0x66000000.toInt(),
            darkThemeColor = 0x66FFFFFF.toInt(),
            highContrastThemeColor = 0x66FFFFFF.toInt()
        )
    }
}
