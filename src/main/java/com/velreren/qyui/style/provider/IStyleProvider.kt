/*
 * Contract for a named source of parsed AbsStyle objects looked up by style key, carrying a theme
 * TokenProvider and a per-key flag for whether results may be cached.
 */
package com.velreren.qyui.style.provider

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.theme.token.TokenProvider

/**
 * 提供一系列方法进行属性解析
 */
interface IStyleProvider {

    val name: String

    /**
     * 根据key获取对应的style对象
     */
    fun getStyle(styleKey: String): AbsStyle<*>?

    fun getThemeTokenProvider(): TokenProvider?

    fun setThemeTokenProvide(tp: TokenProvider?)

    /**
     * 是否能缓存
     */
    fun isCanCache(styleKey: String): Boolean
}
