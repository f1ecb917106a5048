/*
 * Returns a ColorValue pairing 0xFFFFFFFF with 0xFF1C1D1F, the latter shared with
 * bg_secondary_elevated.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_bg_tertiary : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFFFFFFF.toInt(),
        0xFF1C1D1F.toInt()
    )
  }
}
