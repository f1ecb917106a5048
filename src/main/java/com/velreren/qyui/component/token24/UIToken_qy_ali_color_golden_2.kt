/*
 * Returns a new two-argument ColorValue on each call from two toInt-converted hex literals.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_golden_2 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFB38139.toInt(),
        0xFFFFD98C.toInt()
    )
  }
}
