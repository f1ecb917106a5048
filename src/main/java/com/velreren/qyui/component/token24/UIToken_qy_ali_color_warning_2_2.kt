/*
 * Returns a ColorValue with distinct light and dark colours. highContrastThemeColor is omitted and
 * falls back to its default.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_warning_2_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFF74408.toInt(),
            darkThemeColor = 0xFFFF8959.toInt()
        )
    }
}
