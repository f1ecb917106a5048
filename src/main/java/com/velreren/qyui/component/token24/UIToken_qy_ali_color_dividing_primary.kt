/*
 * Invoking this singleton returns a two-argument ColorValue from two toInt-converted hex literals.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_dividing_primary : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFF2F5FA.toInt(),
        0xFF0F0F0F.toInt()
    )
  }
}
