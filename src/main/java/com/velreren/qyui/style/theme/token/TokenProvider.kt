package com.velreren.qyui.style.theme.token

import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel

/***
 * Token提供接口
 * 通过不同实现的TokenProvider，可以在不同位置获取相应的Token
 */
interface TokenProvider {
    /***
     * 获取通用token
     */
    fun <T> getCssToken(key: String): T?

    /***
     * 获取通用Token
     */
    fun getUniversalToken(tokenInfo: UniversalToken.TokenInfo): String?

    /***
     * 获取字体token
     */
    fun getFontSizeToken(fontKey: String, fontSizeLevel: FontSizeLevel): String?

}
