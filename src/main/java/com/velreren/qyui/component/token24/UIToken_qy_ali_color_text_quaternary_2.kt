/*
 * Returns a ColorValue whose high-contrast value copies the dark value. The light value shares
 * their top byte, 0x4D.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_text_quaternary_2 : Function0<ColorValue> {

    override fun invoke(): ColorValue {
        // These literals fit in Int, so toInt leaves them unchanged.
        return ColorValue (
            lightThemeColor = 0x4D000000.toInt(),
            darkThemeColor = 0x4DFFFFFF.toInt(),
            highContrastThemeColor = 0x4DFFFFFF.toInt()
        )
    }
}
