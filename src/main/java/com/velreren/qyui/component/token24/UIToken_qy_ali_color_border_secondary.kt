/*
 * Builds a three-argument ColorValue from Int literals that fit without conversion; the second and
 * third are identical.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_border_secondary : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0x0D000000,
        0x0DFFFFFF,
        0x0DFFFFFF
    )
  }
}
