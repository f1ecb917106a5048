/*
 * Two-argument ColorValue; its second literal, 0xFF00E2B678 aside, 0xFFE2B678 recurs as the second
 * value in golden_4.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_golden_3 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFA67128.toInt(),
        0xFFE2B678.toInt()
    )
  }
}
