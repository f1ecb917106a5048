/*
 * Builds a gradient token on each invoke: a new UIGradient with two ColorValue stops, two
 * locations and angle 180. The second stop runs the first stop's own colours through
 * ColorAlpha.withAlpha with factor 0.0f.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import com.velreren.qyui.component.token.UIGradient
import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_gradient_white_2 : Function0<UIGradient> {

    override fun invoke(): UIGradient {
        // 0xFFFFFFFF is a Long literal because it exceeds Int.MAX_VALUE, so toInt keeps the low 32
        // bits and gives -1.
        return UIGradient(
            colors = arrayOf(
                ColorValue (
                    lightThemeColor = 0xFFFFFFFF.toInt(),
                    darkThemeColor = 0xFF000000.toInt()
                ),
                ColorValue (
                    lightThemeColor = ColorAlpha.withAlpha(0xFFFFFFFF.toInt(), 0.0f),
                    darkThemeColor = ColorAlpha.withAlpha(0xFF000000.toInt(), 0.0f)
                )
            ),
            locations = FloatArray(2) {
                // Index 0 maps to 0.0f and index 1 to 1.0f. The else branch only makes the when
                // exhaustive, since the array has size 2.
                when (it) {
                    0 -> 0.0f
                    1 -> 1.0f
                    else -> 0.0f
                }
            },
            angle = 180
        )
    }
}
