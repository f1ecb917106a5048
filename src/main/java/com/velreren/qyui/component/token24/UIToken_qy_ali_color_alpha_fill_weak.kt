/*
 * Invoking this singleton returns a ColorValue whose two arguments both come from withAlpha with
 * the same 0.04f factor, applied to 0xFF000000 and 0xFFFFFFFF.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_alpha_fill_weak : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        withAlpha(0xFF000000.toInt(), 0.04f),
        withAlpha(0xFFFFFFFF.toInt(), 0.04f)
    )
  }
}
