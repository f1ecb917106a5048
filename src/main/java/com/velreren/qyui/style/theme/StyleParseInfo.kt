/*
 * Holds one parsed style request (class name, inline style map, font size level and theme name)
 * plus holder fields, and derives a string key from it. The emptiness checks report whether either
 * style source is present.
 */
package com.velreren.qyui.style.theme

import android.text.TextUtils
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.theme.token.TokenProvider
import java.util.LinkedHashMap

/**
 * @Description 样式sheet解析实体类
 */
class StyleParseInfo(
    val cssClassName: String?,
    val styleMap: Map<String, Any>?,
    var fondSizeLevel: CssFontSizeLevelManager.FontSizeLevel = CssFontSizeLevelManager.FontSizeLevel.LEVEL_0,
    var themeName: String?
) {
    var themeTokenProviderProxy: TokenProvider? = null

    /**
     * The setter is private and the field starts empty, so every read rebuilds the key from the
     * current values, and changing fondSizeLevel or themeName changes it.
     */
    var uniqueKey: String = ""
        get() {
            return if (TextUtils.isEmpty(field)) {
                genUniqueKey(cssClassName, styleMap, fondSizeLevel, themeName)
            } else field
        }
        private set

    var dementorToolMap: MutableMap<String, Any> = LinkedHashMap()

    val isEmpty: Boolean
        get() = isClassStyleEmpty && isInnerStyleEmpty
    val isClassStyleEmpty: Boolean
        get() = cssClassName == null || cssClassName.isEmpty()

    val isInnerStyleEmpty: Boolean
        get() = styleMap == null || styleMap.isEmpty()

    companion object {
        // Parts are joined with "&", skipping an empty class, map or theme; for example, class
        // "btn", no map, theme "dark" and LEVEL_0 give "btn&dark&LEVEL_0". The map adds only its
        // hashCode, so maps with equal entries give the same key.
        fun genUniqueKey(cssClassName: String?, styleMap: Map<String, Any>?,
                         fondSizeLevel: CssFontSizeLevelManager.FontSizeLevel,
                         themeName: String?): String {
            val key = StringBuilder()
            if (cssClassName != null && cssClassName.isNotEmpty()) {
                key.append(cssClassName)
            }
            if (styleMap != null && styleMap.isNotEmpty()) {
                key.append("&").append(styleMap.hashCode())
            }
            if (themeName != null && themeName.isNotEmpty()) {
                key.append("&").append(themeName)
            }
            key.append("&").append(fondSizeLevel.name)
            return key.toString()
        }
    }
}
