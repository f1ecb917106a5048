/*
 * Returns a three-argument ColorValue whose second and third literals are equal, each converted
 * with toInt.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_brand_1 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFE4FAE9.toInt(),
        0xFF172E25.toInt(),
        0xFF172E25.toInt()
    )
  }
}
