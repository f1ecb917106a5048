/*
 * Returns a three-argument ColorValue of Int literals, in which the first and third are identical.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_feedback_press : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0x1A000000,
        0x1AFFFFFF,
        0x1A000000
    )
  }
}
