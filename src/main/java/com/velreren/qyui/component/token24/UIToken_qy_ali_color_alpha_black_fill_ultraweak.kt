/*
 * Each call builds a fresh ColorValue from three Int literals, the second and third equal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_alpha_black_fill_ultraweak : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0x1A000000,
        0x33FFFFFF,
        0x33FFFFFF,
    )
  }
}
