/*
 * Returns a ColorValue whose light and dark values match
 * UIToken_qy_ali_color_group_bg_secondary_2. Here the high-contrast value is set explicitly, equal
 * to dark.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_opaque_fill_minweak_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFFFFFFF.toInt(),
            darkThemeColor = 0xFF151517.toInt(),
            highContrastThemeColor = 0xFF151517.toInt()
        )
    }
}
