/*
 * Invoking this singleton builds a UIGradient from an array of three ColorValue entries, a float
 * array of three values and the integer 90.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import com.velreren.qyui.component.token.UIGradient

internal object UIToken_qy_ali_color_gradient_brand : () -> UIGradient {
  override fun invoke(): UIGradient {
    // The second and third ColorValue entries hold identical literals, and the float values rise
    // from 0f through 0.3f to 1f.
    return UIGradient(
        arrayOf(
            ColorValue(0xFF00BBFF.toInt(), 0xFF00A8E6.toInt()),
            ColorValue(0xFF00D157.toInt(), 0xFF00B84D.toInt()),
            ColorValue(0xFF00D157.toInt(), 0xFF00B84D.toInt()),
        ),
        floatArrayOf(0f, 0.3f, 1f),
        90
    )
  }
}
