/*
 * Callable object returning a three-value font-size token with 38px in every position.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.FontSizeToken

internal object QyGloFontSizeCn6: () -> FontSizeToken {

    override fun invoke(): FontSizeToken = FontSizeToken("38px", "38px", "38px")
}
