/*
 * Two-argument ColorValue; toInt is needed because each hex literal is typed Long.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_error_2 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFF42C5E.toInt(),
        0xFFF65175.toInt()
    )
  }
}
