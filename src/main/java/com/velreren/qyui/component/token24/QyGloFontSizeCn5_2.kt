/*
 * Callable object returning a four-value font-size token of 34px, 38px, 42px and 60px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.FontSizeToken

internal object QyGloFontSizeCn5_2: () -> FontSizeToken {

    override fun invoke(): FontSizeToken = FontSizeToken("34px", "38px", "42px", "60px")

}
