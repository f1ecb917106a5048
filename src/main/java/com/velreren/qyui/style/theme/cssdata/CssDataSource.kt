/*
 * Supplies style property maps for CSS class names and reports whether a class has any style.
 */
package com.velreren.qyui.style.theme.cssdata

import com.velreren.qyui.style.theme.StyleCacheKey

/**
 * 样式值来源，又在动态资源样式和本地资源样式，
 */
interface CssDataSource {

    fun getCssMap(cssClassName: String, styleParseInfo: StyleCacheKey): Map<String, Any>?

    fun hasStyle(cssClassName: String?): Boolean
}
