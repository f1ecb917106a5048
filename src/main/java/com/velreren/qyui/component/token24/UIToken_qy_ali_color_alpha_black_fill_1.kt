/*
 * Invoking this singleton builds a ColorValue from a withAlpha result on 0xFF000000 and a plain
 * Int literal.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_alpha_black_fill_1 : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        withAlpha(0xFF000000.toInt(), 0.04f),
        0x1AFFFFFF
    )
  }
}
