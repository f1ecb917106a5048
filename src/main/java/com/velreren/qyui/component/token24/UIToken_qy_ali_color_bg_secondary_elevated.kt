/*
 * Returns a ColorValue pairing 0xFFF2F5FA, also used by bg_secondary, with 0xFF1C1D1F.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_bg_secondary_elevated : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFF2F5FA.toInt(),
        0xFF1C1D1F.toInt()
    )
  }
}
