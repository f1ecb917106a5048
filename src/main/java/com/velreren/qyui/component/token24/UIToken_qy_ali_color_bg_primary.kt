/*
 * Returns a two-argument ColorValue; both hex literals are Long in Kotlin, so toInt reinterprets
 * their bits as negative Ints.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_bg_primary : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0xFFFFFFFF.toInt(),
        0xFF000000.toInt()
    )
  }
}
