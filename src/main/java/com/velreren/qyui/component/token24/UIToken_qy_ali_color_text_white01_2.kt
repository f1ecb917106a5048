/*
 * Returns a ColorValue that repeats one constant in all three theme fields, so it yields the same
 * colour in every theme.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_text_white01_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        return ColorValue (
            lightThemeColor = 0xCCFFFFFF.toInt(),
            darkThemeColor = 0xCCFFFFFF.toInt(),
            highContrastThemeColor = 0xCCFFFFFF.toInt()
        )
    }
}
