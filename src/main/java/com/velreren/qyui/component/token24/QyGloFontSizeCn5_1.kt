/*
 * Callable object returning a three-value font-size token of 34px, 38px and 38px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.FontSizeToken

internal object QyGloFontSizeCn5_1: () -> FontSizeToken {

    override fun invoke(): FontSizeToken = FontSizeToken("34px", "38px", "38px")

}
