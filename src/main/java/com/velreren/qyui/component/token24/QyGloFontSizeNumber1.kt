/*
 * Callable object returning a three-value font-size token of 28px, 32px and 32px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.FontSizeToken

internal object QyGloFontSizeNumber1: () -> FontSizeToken {

    override fun invoke(): FontSizeToken = FontSizeToken("28px", "32px", "32px")

}
