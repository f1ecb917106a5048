/*
 * Callable object returning a three-value font-size token of 38px, 42px and 42px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.FontSizeToken

internal object QyGloFontSizeCn6_1: () -> FontSizeToken {

    override fun invoke(): FontSizeToken = FontSizeToken("38px", "42px", "42px")

}
