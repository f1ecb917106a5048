/*
 * Reads a class's style string from LocalCssLayoutManager and splits it on '^' into alternating
 * key and value segments, returning them as a map of strings. In debug builds a parse failure is
 * rethrown; otherwise it is logged and null is returned. hasLocalCss asks the same manager whether
 * a name exists.
 */
package com.velreren.qyui.style.theme.cssdata

import com.norvabex.unionsdk.util.LogUtils2
import org.velreren.basecard.core.LocalCssLayoutManager

/**
 * 解析LocalCssLayoutManager提供的本地样式数据
 */
class LocalThemeCssData {

    companion object {
        private const val SEPARATOR = '^'

        private val clsMap : MutableMap<String, String> = mutableMapOf(
                "a" to "include-font-padding", "b" to "font-weight", "c" to "press-border-radius", "d" to "border-width", "e" to "border-gradient-angle",
                "f" to "font-style", "g" to "max-width", "h" to "border-end-color", "i" to "background-press-color", "j" to "press-alpha",
                "k" to "min-width", "l" to "text-decoration-color", "m" to "text-shadow", "n" to "border-color", "o" to "border-start-color",
                "p" to "start-color", "q" to "press-color", "r" to "background-color", "s" to "font-color", "t" to "selected-color",
                "u" to "background-gradient-color", "v" to "press-border-width", "w" to "inner-align", "x" to "touch-padding", "y" to "line-height",
                "z" to "background-press-ripple-color", "A" to "text-lines", "B" to "text-decoration", "C" to "background-selected-color", "D" to "text-lines",
                "E" to "border-radius", "F" to "font-family", "G" to "text-color", "H" to "end-color", "I" to "text-align",
                "J" to "text-gradient", "K" to "font-size", "L" to "line-space", "M" to "border-style", "N" to "gradient-angle",
                "O" to "shadow-padding", "P" to "height", "Q" to "margin", "R" to "imgmode", "S" to "margin",
                "T" to "color", "U" to "shadow", "V" to "align", "W" to "padding", "X" to "width"
        )
    }

    /**
     * Returns null when the manager gives no string or an empty one.
     */
    fun parseLocalCss(cssClassName: String): Map<String, Any>? {
        var value: String? = null
        try {
            value = LocalCssLayoutManager.INSTANCE.getCss(cssClassName)
            if (!value.isNullOrEmpty()) {
                val valueMap: MutableMap<String, Any> = mutableMapOf()
                val length = value.length
                var start = 0
                var end: Int
                var currentKey: String? = null
                // index counts separators seen; an even count closes a key segment and an odd
                // count closes a value segment.
                var index = -1
                var hasSubStr = false
                for (i in 0 until length) {
                    if (value[i] == SEPARATOR) {
                        index++
                        if (hasSubStr) {
                            // Trace for "a^1^b^2": the first '^' (index 0) makes key a, the second
                            // (index 1) stores a=1, the third sets key b, and the tail after the
                            // loop stores b=2.
                            if (index % 2 == 0) {
                                currentKey = value.substring(start, i)
                            } else {
                                end = i
                                val subStr: CharSequence = value.substring(start, end)
                                if (subStr.isNotEmpty()) {
                                    valueMap[currentKey!!] = subStr
                                }
                                currentKey = null
                            }
                            hasSubStr = false
                        }
                        start = i + 1
                    } else {
                        hasSubStr = true
                    }
                }

                // The last segment has no closing '^', so a pending key takes it here; a trailing
                // key with no value, as in "a^1^b", is dropped.
                if (hasSubStr && currentKey != null) {
                    end = length
                    val subStr: CharSequence = value.substring(start, end)
                    if (subStr.isNotEmpty()) {
                        valueMap[currentKey] = subStr
                    }
                }
                return valueMap
            }
        } catch (e: Exception) {
            // Debug builds fail with the raw string attached; release builds log and fall through
            // to null.
            if (LogUtils2.isDebug()) {
                throw RuntimeException("parse local css error cssClassName $cssClassName, value is $value", e)
            } else {
                LogUtils2.e("LocalThemeManager", "parse local css error cssClassName $cssClassName", e)
            }
        }
        return null
    }

    fun hasLocalCss(cssClassName: String): Boolean {
        return LocalCssLayoutManager.INSTANCE.hasCss(cssClassName)
    }

}
