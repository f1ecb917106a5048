/*
 * Returns a two-argument ColorValue built from two toInt-converted hex literals, the first equal
 * to the one in bg_primary.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_bg_primary_elevated : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFFFFFFF.toInt(),
        0xFF151517.toInt()
    )
  }
}
