/*
 * Holds a theme's style sets in a concurrent map keyed by StyleCacheKey strings, and answers token
 * lookups by delegating to the theme context's token provider. Every getStyleSet overload builds a
 * StyleCacheKey and ends in the key-based lookup. That lookup returns the cached set when the
 * context has visited everything or the set is not older than the context, and otherwise lets the
 * context rebuild it. Missing or empty results are reported to ThemeCssParserMonitor, and
 * putStyleSet fills the map directly.
 */
package com.velreren.qyui.style.theme

import android.text.TextUtils
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel
import com.velreren.qyui.style.provider.StyleProviderManager2
import com.velreren.qyui.style.theme.token.TokenProvider
import com.velreren.qyui.style.theme.token.UniversalToken
import com.norvabex.unionsdk.util.LogUtils2
import java.util.concurrent.ConcurrentHashMap

class Theme constructor(
    var name: String
) : TokenProvider {

    init {
        // Counts Theme constructions across all instances; the value only shows up in toString.
        createTimes++
    }

    var version: String? = null

    var enabled: Boolean = false

    val styleSetCount: Int
        get() = styleSets.size

    var themeContext: ThemeContext? = null

    var styleProviderManager: StyleProviderManager2? = null
    /**
     * StyleSet 缓存，线程安全。Value值是StyleSet
     */
    private val styleSets = ConcurrentHashMap<String, StyleSet>()

    private var ready = true

    fun isReady(): Boolean {
        return ready
    }

    fun isUsable(): Boolean {
        // A theme is usable only with a non-empty name and version, plus at least one stored style
        // set or a context that can produce them.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(version) && (styleSets.size > 0 || themeContext != null)
    }

    fun visit() {
        themeContext?.visit()
    }

    /**
     * Each token lookup yields null when there is no context or the context has no token provider.
     */
    override fun <T> getCssToken(key: String): T? =
        themeContext?.themeTokenProvider?.getCssToken(key)

    override fun getFontSizeToken(fontKey: String, fontSizeLevel: FontSizeLevel): String? {
        return themeContext?.themeTokenProvider?.getFontSizeToken(fontKey, fontSizeLevel)
    }

    override fun getUniversalToken(tokenInfo: UniversalToken.TokenInfo): String? {
        return themeContext?.themeTokenProvider?.getUniversalToken(tokenInfo)
    }

    override fun toString(): String {
        return "Theme(createTimes=$createTimes " +
                "name=$name, version=$version, " +
                "styleProviderManager=$styleProviderManager, themeContext=$themeContext)"
    }



    fun getStyleSet(cssClassName: String?): StyleSet? {
        return getStyleSet(null, cssClassName)
    }

    fun getStyleSet(themeName: String?, cssClassName: String?): StyleSet? {
        return getStyleSet(themeName, null, cssClassName)
    }

    fun getStyleSet(styleMap: Map<String, Any>, themeName: String?): StyleSet? {
        return getStyleSet(themeName, styleMap, null)
    }

    fun getStyleSet(themeName: String?, styleMap: Map<String, Any>?, cssClassName: String?): StyleSet? {
        // The font level is read at call time, so after a level change the same class name maps to
        // a different cache entry.
        return getStyleSet(StyleCacheKey(cssClassName, styleMap, CssFontSizeLevelManager.currentFontLevel, themeName))
    }

    @LensSysTrace
    fun getStyleSet(styleCacheKey: StyleCacheKey?): StyleSet? {
        if (styleCacheKey == null) {
            return null
        } else if (styleCacheKey.isEmpty()) {
            ThemeCssParserMonitor.notifyListeners(styleCacheKey.cssClassName, false)
            return null
        }

        var styleSet = styleSets[styleCacheKey.getCacheKey()]
        // Once the context has visited everything, a cached set is returned without any timestamp
        // check.
        themeContext?.takeIf { it.hasVisitAll && styleSet != null }?.let {
            return styleSet
        }

        // A set stamped at or after the context's timestamp counts as fresh; for example, context
        // 100 and set 120 return the cached set.
        themeContext?.takeIf { styleSet != null && it.timestamp <= styleSet!!.getTimeStamp() }?.let {
            return styleSet
        }
        // The context receives the key and the possibly stale set; a null result keeps the cached
        // set, which may itself be null.
        val handleStyleSet: StyleSet? = themeContext?.visitStyleSet(styleCacheKey, styleSet)
        if (handleStyleSet != null) {
            styleSet = handleStyleSet
        }

        // 只有debug才进行解析数据嵌入
        if (styleSet != null && LogUtils2.isDebug()) {
            styleSet?.styleParseInfo = styleCacheKey
        }

        // Listeners are told about a null or empty result, but that result is still returned to
        // the caller.
        if (styleSet == null || styleSet?.isEmpty() == true) {
            ThemeCssParserMonitor.notifyListeners(styleCacheKey.cssClassName, false)
        }
        return styleSet
    }

    fun putStyleSet(key: String?, style: StyleSet): StyleSet? {
        // A null key falls back to the style's own name; both forms return the value that was
        // replaced, or null.
        return if (key == null) putStyleSet(style) else styleSets.put(key, style)
    }

    fun putStyleSet(style: StyleSet): StyleSet? {
        return styleSets.put(style.name, style)
    }

    companion object {
        private var createTimes = 0

        @JvmStatic
        var sharedCounter: Int = 0

        /**
         * Weight of bold text on this device, from the theme's font table; 0 while none is set.
         */
        private var boldFontWeight: Int = 0

        @JvmStatic
        fun setBoldFontWeight(weight: Int) {
            boldFontWeight = weight
        }

        @JvmStatic
        fun getBoldFontWeight(): Int = boldFontWeight

    }

}
