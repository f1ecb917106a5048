/*
 * Three-argument ColorValue with the last two equal; 0xFF00D157 is also a stop color in
 * gradient_brand.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_brand_3 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFF00AB47.toInt(),
        0xFF00D157.toInt(),
        0xFF00D157.toInt()
    )
  }
}
