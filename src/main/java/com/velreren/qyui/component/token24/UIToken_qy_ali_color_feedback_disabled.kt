/*
 * Builds a three-argument ColorValue: a toInt-converted literal first, then two identical
 * withAlpha results using factor 0.08f on 0xFFFFFFFF.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_feedback_disabled : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFF5F8FC.toInt(),
        withAlpha(0xFFFFFFFF.toInt(), 0.08f),
        withAlpha(0xFFFFFFFF.toInt(), 0.08f)
    )
  }
}
