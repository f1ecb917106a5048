/*
 * Callable object returning a three-value font-size token with 44px in every position.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.FontSizeToken

internal object QyGloFontSizeCn8: () -> FontSizeToken {

    override fun invoke(): FontSizeToken = FontSizeToken("44px", "44px", "44px")

}
