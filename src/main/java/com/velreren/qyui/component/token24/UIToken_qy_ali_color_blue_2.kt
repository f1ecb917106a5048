/*
 * Each call builds a two-argument ColorValue from two toInt-converted hex literals, as in blue_1.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_blue_2 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFF3266FF.toInt(),
        0xFF5888FF.toInt()
    )
  }
}
