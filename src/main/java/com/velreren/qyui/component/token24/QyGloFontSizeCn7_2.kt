/*
 * Callable object returning a four-value font-size token of 42px, 46px, 50px and 62px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.FontSizeToken

internal object QyGloFontSizeCn7_2: () -> FontSizeToken {

    override fun invoke(): FontSizeToken = FontSizeToken("42px", "46px", "50px", "62px")

}
