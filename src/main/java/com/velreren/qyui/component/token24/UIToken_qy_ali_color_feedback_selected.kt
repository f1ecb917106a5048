/*
 * Three-argument ColorValue: two Int literals that need no conversion, then a withAlpha result
 * with factor 0.12f on 0xFFFFFFFF.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_feedback_selected : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0x0D000000,
        0x0DFFFFFF,
        withAlpha(0xFFFFFFFF.toInt(), 0.12f)
    )
  }
}
