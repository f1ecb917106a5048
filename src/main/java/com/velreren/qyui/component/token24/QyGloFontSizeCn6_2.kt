/*
 * Callable object returning a four-value font-size token of 38px, 42px, 46px and 54px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.FontSizeToken

internal object QyGloFontSizeCn6_2: () -> FontSizeToken {

    override fun invoke(): FontSizeToken = FontSizeToken("38px", "42px", "46px", "54px")

}
