/*
 * Same three-argument shape with the second and third values equal; 0xFF00B84D also appears in
 * gradient_brand.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_brand_2 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFF00B84D.toInt(),
        0xFF00C452.toInt(),
        0xFF00C452.toInt()
    )
  }
}
