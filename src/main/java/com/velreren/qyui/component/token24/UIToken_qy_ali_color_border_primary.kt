/*
 * Builds a three-argument ColorValue; only the third literal is too large for Int and needs toInt.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_border_primary : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0x1A000000,
        0x26FFFFFF,
        0xBFFFFFFF.toInt()
    )
  }
}
