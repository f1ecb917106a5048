/*
 * Returns a plain Int, not a ColorValue, from ColorAlpha.withAlpha with factor 0.5f.
 */
package com.velreren.qyui.component.token24

import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_color_mask_1_2 : Function0<Int> {

    override fun invoke(): Int {
        return ColorAlpha.withAlpha(0xFF01050D.toInt(), 0.5f)
    }
}
