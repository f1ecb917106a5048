/*
 * Bundles three optional token lookups behind TokenProvider: each getter forwards to its backing
 * source and returns null while that source is unset. The setters can swap a source at any time,
 * and later lookups use the new one.
 */
package com.velreren.qyui.style.theme.token

import com.velreren.qyui.style.font.CssFontSizeLevelManager

/**
 * 多种token的来源封装，包括css Token、字号Token、通用Token
 */
class ThemeTokenSource(
    private var cssTokens: TokenStore? = null,
    /**用于读取主题包内的字号token映射能力*/
    private var fontSizeToken: FontSizeToken? = null,
    /**用于读取主题包内的固定、通用token映射能力*/
    private var universalToken: UniversalToken? = null
) : TokenProvider {

    fun setCssTokens(cssTokens: TokenStore?) {
        this.cssTokens = cssTokens
    }

    /**
     * The caller picks T and the store returns it; nothing is cast or checked here.
     */
    override fun <T> getCssToken(key: String): T? {
        return cssTokens?.getToken(key)
    }

    override fun getFontSizeToken(
        fontKey: String,
        fontSizeLevel: CssFontSizeLevelManager.FontSizeLevel
    ): String? {
        return fontSizeToken?.getFontSize(fontKey, fontSizeLevel)
    }

    override fun getUniversalToken(tokenInfo: UniversalToken.TokenInfo): String? {
        return universalToken?.getUniversalToken(tokenInfo)
    }

    fun setFontSizeToken(fontSizeToken: FontSizeToken?) {
        this.fontSizeToken = fontSizeToken
    }

    fun setUniversalToken(universalToken: UniversalToken?) {
        this.universalToken = universalToken
    }
}
