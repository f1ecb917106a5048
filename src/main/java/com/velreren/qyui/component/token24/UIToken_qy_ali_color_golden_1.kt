/*
 * Builds a two-argument ColorValue from toInt-converted hex literals on every invocation.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_golden_1 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFFCF6ED.toInt(),
        0xFF402300.toInt()
    )
  }
}
