/*
 * Returns a ColorValue carrying the same constant in all three fields, so the chosen theme never
 * changes the resulting colour.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_text_anti_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFFFFFFF.toInt(),
            darkThemeColor = 0xFFFFFFFF.toInt(),
            highContrastThemeColor = 0xFFFFFFFF.toInt()
        )
    }
}
