/*
 * Implements () -> FontSizeToken so it can be passed as a function, returning a token of 34px,
 * 34px, 34px and 50px.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.FontSizeToken

internal object QyGloFontSizeCn5: () -> FontSizeToken {

    override fun invoke(): FontSizeToken = FontSizeToken("34px", "34px", "34px", "50px")
}
