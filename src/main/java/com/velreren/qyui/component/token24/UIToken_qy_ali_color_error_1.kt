/*
 * Returns a fresh two-argument ColorValue on each call, with both arguments converted by toInt.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_error_1 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFFFE8EA.toInt(),
        0xFF4D001D.toInt()
    )
  }
}
