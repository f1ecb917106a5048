/*
 * Invoking this singleton returns a new two-argument ColorValue from two toInt-converted hex
 * literals.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_blue_1 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFE8F2FF.toInt(),
        0xFF00094D.toInt()
    )
  }
}
