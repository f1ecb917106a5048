/*
 * Returns a two-argument ColorValue; its second literal, 0xFF151517, matches the one in
 * bg_primary_elevated.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_bg_secondary : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFF2F5FA.toInt(),
        0xFF151517.toInt()
    )
  }
}
