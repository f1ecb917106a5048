/*
 * Invoking this singleton builds a ColorValue from three Int literals, the last two identical;
 * each fits in Int, so none needs toInt.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_alpha_black_fill_minweak : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        0x0D000000,
        0x40FFFFFF,
        0x40FFFFFF,
    )
  }
}
