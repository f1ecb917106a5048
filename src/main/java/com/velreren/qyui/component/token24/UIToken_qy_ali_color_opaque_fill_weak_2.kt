/*
 * Returns a ColorValue whose high-contrast colour does not copy the dark one. Instead it is
 * derived at each invoke from a different base via ColorAlpha.withAlpha with factor 0.08f.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_opaque_fill_weak_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xFFF2F5FA.toInt(),
            darkThemeColor = 0xFF1C1D1F.toInt(),
            highContrastThemeColor = ColorAlpha.withAlpha(
                0xFFFFFFFF.toInt(), (0.08f)
            )
        )
    }
}
