/*
 * Returns a fresh two-argument ColorValue on each call, from two toInt-converted hex literals.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_blue_3 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFF6486C9.toInt(),
        0xFF637AA6.toInt()
    )
  }
}
