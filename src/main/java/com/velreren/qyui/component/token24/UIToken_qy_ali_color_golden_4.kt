/*
 * Returns a ColorValue pairing 0xFFF2CA91 with 0xFFE2B678, the same second value as golden_3.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_golden_4 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFF2CA91.toInt(),
        0xFFE2B678.toInt()
    )
  }
}
