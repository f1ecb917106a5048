/*
 * Builds a string key for caching style sets from a CSS class name, the hash of a style map, a
 * theme name and a font size level. getCacheKey returns the stored key when it is non-empty and
 * otherwise builds one with generateKey, while extraStyles and themeToken travel with the key.
 */
package com.velreren.qyui.style.theme

import android.text.TextUtils
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel
import com.velreren.qyui.style.theme.token.TokenProvider

class StyleCacheKey constructor(
    val cssClassName: String?,
    val styleMap: Map<String, Any>?,
    var fontSizeLevel: FontSizeLevel,
    var themeName: String?
) {

    private var cacheKey: String = ""
    var extraStyles = mutableMapOf<String, Any>()
    var themeToken: TokenProvider? = null

    companion object {

        /**
         * Parts are joined with "&": class "title", no map and theme "dark" give "title&dark&"
         * plus the level's name, so the key is never empty. The map adds only its hashCode, so
         * equal maps produce the same key.
         */
        fun generateKey(
            cssClassName: String?, styleMap: Map<String, Any>?, fondSizeLevel: FontSizeLevel,
            themeName: String?
        ): String {
            return StringBuilder().apply {
                if (!cssClassName.isNullOrEmpty()) {
                    append(cssClassName)
                }
                if (!styleMap.isNullOrEmpty()) {
                    append("&")
                    append(styleMap.hashCode())
                }
                if (!themeName.isNullOrEmpty()) {
                    append("&")
                    append(themeName)
                }
                append("&")
                append(fondSizeLevel.name)
            }
                .toString()
        }

    }

    fun getCacheKey(): String {
        return if (TextUtils.isEmpty(cacheKey)) {
            generateKey(cssClassName, styleMap, fontSizeLevel, themeName)
        } else {
            cacheKey
        }
    }


    fun isClassNameEmpty() = cssClassName.isNullOrEmpty()

    fun isStyleMapEmpty() = styleMap.isNullOrEmpty()

    /**
     * Theme name and font level are ignored here, so Theme.getStyleSet rejects a key that has
     * neither a class name nor a style map.
     */
    fun isEmpty() = isStyleMapEmpty() && isClassNameEmpty()
}
