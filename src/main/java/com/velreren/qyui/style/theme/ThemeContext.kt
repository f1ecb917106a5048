/*
 * Resolves a space-separated CSS class string, plus optional inline styles, into a StyleSet for
 * one theme. The maps for each class come from cssDataProvider and are merged in order, and inline
 * entries then overwrite them. Token references are replaced through a TokenProvider, and margin
 * and padding are folded into four-value shorthands. themeParser then builds the StyleSet, which
 * is stored on the theme under the key's cache key; when parsing gives null, the caller's fallback
 * is returned unchanged.
 */
package com.velreren.qyui.style.theme

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.parser.ThemeParser
import com.velreren.qyui.style.theme.cssdata.CssDataSource
import com.velreren.qyui.style.theme.token.TokenProvider
import com.velreren.qyui.style.theme.token.UniversalToken
import com.norvabex.unionsdk.util.LogUtils2

/**
 * Theme的上下文，用于解析Class
 */
class ThemeContext(
        val theme: Theme,
        cssDataProvider: CssDataSource,
        private val themeParser: ThemeParser,
        themeTokenProvider: TokenProvider,
        val timestamp: Long
) {
    var cssDataProvider = cssDataProvider

    var themeTokenProvider = themeTokenProvider

    /**
     * Volatile so a value set on one thread is seen by others; visit only ever sets it to true.
     */
    @Volatile
    var hasVisitAll = false

    internal fun visit() {
        if (hasVisitAll) {
            return
        }
        hasVisitAll = true
    }

    /**
     * Builds a key with no inline style map and the current global font level, so the class-only
     * branch of the other overload is taken.
     */
    fun visitStyleSet(cssClassName: String, themeName :String?, fallback: StyleSet?): StyleSet? {
        return visitStyleSet(StyleCacheKey(cssClassName, null, CssFontSizeLevelManager.currentFontLevel,
                themeName),
                fallback)
    }

    private fun handleCssToken(styleParseInfo: StyleCacheKey, map: HashMap<String, Any?>?) {
        if (map != null) {
            val keys = map.keys
            // Replacing the values of existing keys is not a structural change, so writing while
            // iterating keys does not throw.
            for (key in keys) {
                map[key]?.let {
                    // Each non-null value must be a String, or this cast throws
                    // ClassCastException.
                    if (AbsStyle.isRef(it as String)) {
                        val cssToken = getThemeTokenProvider(styleParseInfo).getCssToken(it) as String?
                        if (cssToken != null) {
                            // Only a token that splits on ':' into exactly two parts replaces the
                            // reference, e.g. "c:#fff" becomes "#fff". A token with no colon or
                            // with several colons leaves the reference in place.
                            val values = cssToken.split(":")
                            if (values.size == 2) {
                                map[key] = values[1]
                            }
                        }
                    }
                }

            }
        }
        // Runs after token replacement, so side values that were references are already resolved;
        // a null map is handled inside.
        handleMultiCss(map, "margin")
        handleMultiCss(map, "padding")
    }

    private fun handleFontSizeToken(styleParseInfo: StyleCacheKey, map: HashMap<String, Any?>?) {
        if (map != null) {
            val keys = map.keys
            for (key in keys) {
                map[key]?.let {
                    // Runs after handleCssToken, so only references it left unresolved are tried
                    // as font-size tokens at the key's fontSizeLevel.
                    if (AbsStyle.isRef(it as String)) {
                        val newFontSizeToken = getThemeTokenProvider(styleParseInfo).getFontSizeToken(it, styleParseInfo.fontSizeLevel)
                        // 赋值
                        if (newFontSizeToken != null) {
                            map[key] = newFontSizeToken
                        }
                    }
                }
            }
        }

    }

    // 将简写值与各边（-top/-right/-bottom/-left）的值合并为一个四值的简写
    private fun handleMultiCss(mergedCssValueMap: HashMap<String, Any?>?, cssName: String) {
        if (mergedCssValueMap != null) {
            arrayOfNulls<String>(4).apply {
                val list = mergedCssValueMap[cssName]?.toString()?.split(" ".toRegex())
                        ?.dropLastWhile { it.isEmpty() }
                        ?.toTypedArray()
                var hasDealWithCommon = false
                list?.let {
                    hasDealWithCommon = true
                    when (list.size) {
                        1 -> {
                            //全局变量
                            set(0, list[0])
                            set(1, list[0])
                            set(2, list[0])
                            set(3, list[0])
                        }
                        else -> {
                            // Two or three values fill only the leading slots instead of being
                            // expanded as in CSS, so "4px 8px" leaves bottom and left empty. More
                            // than four values would overflow the array.
                            for (i in list.indices) {
                                set(i, list[i])
                            }
                        }
                    }
                }
                // 与局部变量和融合
                val topPadding = mergedCssValueMap[cssName +"-top"]
                val rightPadding = mergedCssValueMap[cssName +"-right"]
                val bottomPadding = mergedCssValueMap[cssName +"-bottom"]
                val leftPadding = mergedCssValueMap[cssName +"-left"]
                // Side entries override their shorthand slot and also stay in the map. If neither
                // the shorthand nor any side is present, the map is left as is.
                topPadding?.let {
                    set(0, topPadding.toString())
                    hasDealWithCommon = true
                }
                rightPadding?.let {
                    set(1, rightPadding.toString())
                    hasDealWithCommon = true
                }
                bottomPadding?.let {
                    set(2, bottomPadding.toString())
                    hasDealWithCommon = true
                }
                leftPadding?.let {
                    set(3, leftPadding.toString())
                    hasDealWithCommon = true
                }

                // 处理最后的结果
                if (hasDealWithCommon) {
                    // Empty slots become 0px. For example, margin "4px 8px" with margin-left "2px"
                    // gives slots [4px, 8px, null, 2px] and the result "4px 8px 0px 2px".
                    val res = "${get(0) ?: "0px"} ${ get(1) ?: "0px"} ${get(2) ?: "0px"} ${get(3) ?: "0px"}"
                    mergedCssValueMap[cssName] = res
                }
            }
        }
    }

    private fun handleNewToken(theme: Theme, styleParseInfo: StyleCacheKey, map: HashMap<String, Any?>?) {
        if (map != null) {
            val keys = map.keys
            for (key in keys) {
                map[key]?.let {
                    if (AbsStyle.isRef(it as String)) {
                        val newToken = getThemeTokenProvider(styleParseInfo).getUniversalToken(UniversalToken.TokenInfo(theme.name, it,
                                styleParseInfo.fontSizeLevel, styleParseInfo.themeName))
                        // 赋值
                        if (newToken != null) {
                            map[key] = newToken
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters: CSS tokens and shorthand merging come first, then font-size tokens for what
     * remains.
     */
    private fun handleStyles(theme: Theme, styleParseInfo: StyleCacheKey, map: HashMap<String, Any?>?) {
        handleCssToken(styleParseInfo, map)
        handleFontSizeToken(styleParseInfo, map)
    }

    /**
     * The key's own themeToken, when set, takes priority over the context-wide provider.
     */
    private fun getThemeTokenProvider(styleParseInfo: StyleCacheKey?): TokenProvider {
        return styleParseInfo?.themeToken ?: themeTokenProvider
    }

    fun visitStyleSet(styleParseInfo: StyleCacheKey, set: StyleSet?)
            : StyleSet? {
        // Without inline styles, an empty class name returns the fallback at once. A non-empty one
        // is parsed even if its merged map is empty, unlike the path below.
        if(styleParseInfo.isStyleMapEmpty()) {
            if (styleParseInfo.isClassNameEmpty()) {
                return set
            } else {
                val mergedCssValueMap = mergeCssValueMap(styleParseInfo)
                // 注入全局的以及局部的特有的值
                // 处理好所有的Token
                handleStyles(theme, styleParseInfo, mergedCssValueMap)
                // 使用 value 进行解析
                val parsedStyleSet = themeParser.parseJsonStyleSet(theme, styleParseInfo.themeName, styleParseInfo.fontSizeLevel, styleParseInfo.getCacheKey(), mergedCssValueMap)
                return if (parsedStyleSet != null) {
                    // Successful results are cached on the theme under the key's cache key; a null
                    // parse is not cached, and the fallback is returned instead.
                    theme.putStyleSet(styleParseInfo.getCacheKey(), parsedStyleSet)
                    parsedStyleSet
                } else {
                    set
                }
            }
        }
        // Inline entries are copied after class entries, so they win on duplicate keys.
        val mergedCssValueMap = mergeCssValueMap(styleParseInfo)
        styleParseInfo.styleMap?.let {
            for ((key, value) in it) {
                mergedCssValueMap[key] = value
            }
        }
        if (mergedCssValueMap.isEmpty()) {
            return set
        }

        // 注入全局的以及局部的特有的值
        // 处理好所有的Token
        handleStyles(theme, styleParseInfo, mergedCssValueMap)
        // 使用 value 进行解析
        val parsedStyleSet = themeParser.parseJsonStyleSet(theme, styleParseInfo.themeName, styleParseInfo.fontSizeLevel, styleParseInfo.getCacheKey(), mergedCssValueMap)
        // The key is attached to the result only when debug logging is on, and only on this path.
        if (LogUtils2.isDebugEnabled() && parsedStyleSet != null) {
            parsedStyleSet.styleParseInfo = styleParseInfo
        }
        return if (parsedStyleSet != null) {
            theme.putStyleSet(styleParseInfo.getCacheKey(), parsedStyleSet)
            parsedStyleSet
        } else {
            set
        }
    }

    private fun mergeCssValueMap(styleParseInfo: StyleCacheKey): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        if (TextUtils.isEmpty(styleParseInfo.cssClassName)){
            return map
        }
        // Splitting on single spaces can yield empty names, which are skipped. putAll runs in
        // class order, so a later class overrides an earlier one on shared keys: with "a b" where
        // both set color, b's value is kept.
        val classNames = styleParseInfo.cssClassName?.split(" ")
        classNames?.forEach{
            if (!TextUtils.isEmpty(it)){
                val styleMap: Map<String, Any>? = cssDataProvider.getCssMap(it, styleParseInfo)
                if (styleMap != null && styleMap.isNotEmpty()) {
                    map.putAll(styleMap)
                }
            }
        }
        return map
    }

    fun hasStyle (cssClassName: String?) : Boolean {
        if (cssClassName == null) {
            return false
        }
        // A null class name answers false without asking the data source.
        return cssDataProvider.hasStyle(cssClassName)
    }
}
