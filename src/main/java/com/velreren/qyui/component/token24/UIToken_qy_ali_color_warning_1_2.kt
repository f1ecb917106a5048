/*
 * Returns a fresh ColorValue with light and dark colours only. The high-contrast field takes
 * ColorValue's default.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_warning_1_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFFFEFEA.toInt(),
            darkThemeColor = 0xFF2E2424.toInt()
        )
    }
}
