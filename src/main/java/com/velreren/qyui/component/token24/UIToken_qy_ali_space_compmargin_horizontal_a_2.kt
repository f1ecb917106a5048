/*
 * Returns the fixed Int 2 on every invoke, with no theme variant.
 */
package com.velreren.qyui.component.token24

import kotlin.jvm.functions.Function0

internal object UIToken_qy_ali_space_compmargin_horizontal_a_2 : Function0<Int> {

    override fun invoke(): Int {
        return 2
    }
}
