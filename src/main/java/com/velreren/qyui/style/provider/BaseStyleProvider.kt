/*
 * Holds the theme TokenProvider for a style provider and supplies defaults: no raw style value for
 * any key, and every key counts as cacheable.
 */
package com.velreren.qyui.style.provider

import com.velreren.qyui.style.theme.token.TokenProvider

abstract class BaseStyleProvider : IStyleProvider {

    private var themeTokenProvider: TokenProvider? = null

    override fun getThemeTokenProvider(): TokenProvider? = themeTokenProvider

    override fun setThemeTokenProvide(value: TokenProvider?) {
        themeTokenProvider = value
    }

    open fun getStyleValue(styleKey: String): String? = null

    override fun isCanCache(styleKey: String): Boolean = true

}
