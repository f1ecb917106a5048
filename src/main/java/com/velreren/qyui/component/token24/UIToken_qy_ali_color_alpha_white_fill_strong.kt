/*
 * Invoking this singleton returns a ColorValue from two withAlpha calls, factor 0.85f on
 * 0xFFFFFFFF and 0.6f on 0xFF01050D.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue

internal object UIToken_qy_ali_color_alpha_white_fill_strong : () -> ColorValue {
  override fun invoke(): ColorValue {
    return ColorValue(
        withAlpha(0xFFFFFFFF.toInt(), 0.85f),
        withAlpha(0xFF01050D.toInt(), 0.6f),
    )
  }
}
