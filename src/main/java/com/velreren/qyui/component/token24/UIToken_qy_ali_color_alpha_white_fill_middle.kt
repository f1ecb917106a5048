/*
 * Builds a two-argument ColorValue; the first literal is too large for Int and is typed Long,
 * hence toInt, while the second already fits.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_alpha_white_fill_middle : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xCCFFFFFF.toInt(),
        0x66000000
    )
  }
}
