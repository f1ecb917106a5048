/*
 * Resolves a token value by name for a theme and a font size level. Token sets map each token name
 * to a map from variant key to value and come in through initBizTokens or addTokens.
 * getUniversalToken writes defaults into the given TokenInfo and rewrites the variant keys with
 * tokenMapCombineKeyToInt, so theme-and-size keys become numbers. It then tries the combined
 * number, the theme name, the size name and a fallback size name in turn. The current theme name
 * lives in the companion and is shared by all instances.
 */
package com.velreren.qyui.style.theme.token

import android.text.TextUtils
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel
import com.norvabex.unionsdk.util.LogUtils2

class UniversalToken {
    val TAG: String = "CssTokenManager"
    /**
     * Null until a non-empty map reaches initBizTokens; the add methods create it only through
     * that call.
     */
    private var tokens: Tokens? = null

    fun getUniversalToken(tokenInfo: TokenInfo): String? {
        try {
            if (TextUtils.isEmpty(tokenInfo.tokenName)) {
                LogUtils2.e(TAG, tokenInfo.tokenName + " is null")
                return null
            }
            // The defaults are written into tokenInfo itself, so the caller's object changes, and
            // its equals and hashCode change with it.
            if (tokenInfo.fontSizeLevel == null) {
                LogUtils2.e(TAG, "fontSizeLevel is null, return LEVEL_0 token")
                tokenInfo.fontSizeLevel = FontSizeLevel.LEVEL_0
            }
            if (TextUtils.isEmpty(tokenInfo.themeName)) {
                // Uses the companion's currentThemeName, or light when that is null.
                tokenInfo.themeName = if(currentThemeName == null) "light" else currentThemeName
            }
            // No tokens, or an empty token map, gives null rather than an error.
            if (tokens == null || tokens?.tokenMap == null || tokens!!.tokenMap.isEmpty()) {
                return null
            }
            val toks = tokens?.tokenMap?.get(tokenInfo.tokenName)
            var tokenMap : Map<String, String>?
            if(toks != null){
                // The variant map is copied and rewritten on every call, so the stored keys stay
                // as they were given.
                tokenMap = toks.toMutableMap()
            }else{
                return null
            }
            tokenMap = tokenMapCombineKeyToInt(tokenMap)

            // 判断等级
            var levelString: String? = sizeLevelName(FontSizeLevel.LEVEL_0)
            if (tokenInfo.fontSizeLevel === FontSizeLevel.LEVEL_3) {
                levelString = sizeLevelName(FontSizeLevel.LEVEL_2)
            }
            // 缓存查询顺序: 主题+字体，主题，字体，OO字体
            // 1. 全量缓存
            var data = tokenMap[tokenInfo.getCombinedKey()]
            if (data == null) {
                // 2. 主题缓存
                data = tokenMap[tokenInfo.themeName]
                if (data == null) {
                    // 3. 字体缓存
                    data = tokenMap[tokenInfo.getFontSizeName()]
                    if (data == null) {
                        // 4. 降档缓存（OO字体兜底）
                        data = tokenMap[levelString]
                    }
                }
            }

            return data
        } catch (e: Exception) {
            LogUtils2.w(TAG, "get " + tokenInfo + " error:" + e.message)
            return null
        }
    }

    fun addTokens(tokenMap: Map<String,Map<String,String>>?) {
        if(tokenMap == null)  return
        // When no tokens exist, the map goes through initBizTokens, which ignores an empty map.
        // Otherwise each entry replaces the whole existing entry for that token name, not one
        // variant at a time.
        if(this.tokens == null){
            initBizTokens(tokenMap)
        }else{
            this.tokens?.tokenMap?.putAll(tokenMap)
        }
    }

    fun addTokens(tokenName: String?, tokenValue: Map<String,String>?) {
        if(TextUtils.isEmpty(tokenName))  return
        if(tokenValue == null) return
        if(tokens == null){
            // Wraps the single entry so that creation goes through the same path as the bulk add.
            val tokens: MutableMap<String, Map<String, String>> = LinkedHashMap()
            if (tokenName != null) {
                tokens.put(tokenName, tokenValue)
                initBizTokens(tokens)
            }
        }else{
            tokenName?.let{
                this.tokens?.tokenMap?.put(it, tokenValue)
            }
        }
    }

    fun initBizTokens(tokenMap: Map<String, Map<String,String>>?) {
        if(tokenMap != null && tokenMap.isNotEmpty()){
            // Copies into a new mutable map so later addTokens calls can put into it without
            // changing the caller's map; calling this again replaces all tokens.
            this.tokens = Tokens(tokenMap.toMutableMap())
        }
    }

    /**
     * Theme and size parts of a "|" key are ORed into a number. For example, "dark|xxl" gives
     * 0b11_1000 or 0b100 = 0b11_1100 = 60, and "light|xxl" gives 52. Keys with no such parts are
     * kept as written. When two keys give the same number, the later one wins.
     */
    fun tokenMapCombineKeyToInt(token: Map<String, String>): Map<String, String> {
        val combineTokens: MutableMap<String, String> = LinkedHashMap()
        for (key in token.keys) {
            // Only keys containing | are rewritten, and a part that is neither a theme nor a size
            // name adds no bits.
            if (key.contains("|")) {
                var themeFlag = 0
                val lists = key.split("|")
                for (str in lists) {
                    if (isThemeKey(str)) {
                        themeFlag = themeFlag or themeBits(str)
                    } else if (isSizeKey(str)) {
                        themeFlag = themeFlag or sizeKeyBits(str)
                    }
                }
                // themeFlag is zero only when no part was a theme or size name, since every theme
                // value is at least 0b11_0000 and every size value at least 0b01; such keys, like
                // foo|bar, are kept as written.
                if (themeFlag != 0) {
                    val value = token[key]
                    if(value != null) combineTokens[themeFlag.toString()] = value
                } else {
                    val value = token[key]
                    if(value != null) combineTokens[key] = value
                }
            } else {
                val value = token[key]
                if(value != null) combineTokens[key] = value
            }
        }
        return combineTokens
    }

    companion object {
        private const val THEME_LIGHT = "light"
        private const val THEME_DARK = "dark"
        private const val SIZE_DEFAULT = "d"
        private const val SIZE_LEVEL_1 = "l"
        private const val SIZE_LEVEL_2 = "xl"
        private const val SIZE_LEVEL_3 = "xxl"

        /**
         * Shared by all instances and read only when a TokenInfo has no theme name.
         */
        private var currentThemeName: String? = null

        fun setCurrentThemeName(themeName: String?) {
            currentThemeName = themeName
        }

        private fun isThemeKey(k: String?): Boolean {
            return THEME_LIGHT == k || THEME_DARK == k
        }

        private fun themeBits(k: String?): Int {
            // Light, any other name and null all give 0b11_0000, while dark gives 0b11_1000, so
            // the two differ only by the 0b1000 bit.
            return if (THEME_LIGHT == k) 0b11_0000 else if (THEME_DARK == k) 0b11_1000 else 0b11_0000
        }

        private fun isSizeKey(k: String): Boolean {
            return SIZE_DEFAULT == k || SIZE_LEVEL_1 == k || SIZE_LEVEL_2 == k || SIZE_LEVEL_3 == k
        }

        /**
         * LEVEL_0, null and any other level map to d.
         */
        private fun sizeLevelName(level: FontSizeLevel?): String {
            return if (level === FontSizeLevel.LEVEL_1) {
                SIZE_LEVEL_1
            } else if (level === FontSizeLevel.LEVEL_2) {
                SIZE_LEVEL_2
            } else if (level === FontSizeLevel.LEVEL_3) {
                SIZE_LEVEL_3
            } else {
                SIZE_DEFAULT
            }
        }

        /**
         * These bits match sizeKeyBits for the size names (LEVEL_0 and d give 0b01, LEVEL_1 and l
         * give 0b10, LEVEL_2 and xl give 0b11, LEVEL_3 and xxl give 0b100), so a TokenInfo meets
         * the numbers written by tokenMapCombineKeyToInt.
         */
        private fun sizeLevelBits(level: FontSizeLevel?): Int {
            return if (level === FontSizeLevel.LEVEL_1) {
                0b10
            } else if (level === FontSizeLevel.LEVEL_2) {
                0b11
            } else if (level === FontSizeLevel.LEVEL_3) {
                0b100
            } else {
                0b01
            }
        }

        private fun sizeKeyBits(k: String?): Int {
            return if (SIZE_LEVEL_1 == k) {
                0b10
            } else if (SIZE_LEVEL_2 == k) {
                0b11
            } else if (SIZE_LEVEL_3 == k) {
                0b100
            } else {
                0b01
            }
        }
    }

    /**
     * The outer key is the token name and the inner map goes from a variant key, such as dark, xxl
     * or dark|xxl, to its value.
     */
    data class Tokens (var tokenMap: MutableMap<String, Map<String,String>>)

    /**
     * 当前有字体和主题2个维度
     */
    class TokenInfo(private val bizId: String?, val tokenName: String?
                    , var fontSizeLevel: FontSizeLevel?, var themeName: String?) {

        fun getFontSizeName():String{
            return sizeLevelName(fontSizeLevel)
        }

        /**
         * Example: light with LEVEL_1 gives 0b11_0000 or 0b10 = 50; a null theme counts as light
         * and a null level as LEVEL_0.
         */
        fun getCombinedKey():String{
            return (themeBits(themeName) or sizeLevelBits(fontSizeLevel)).toString()
        }

        override fun toString(): String {
            return "{bizId:$bizId,"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as TokenInfo

            if (bizId != other.bizId) return false
            if (tokenName != other.tokenName) return false
            if (fontSizeLevel != other.fontSizeLevel) return false
            if (themeName != other.themeName) return false

            return true
        }

        /**
         * Nullable fields use Kotlin's null-safe hashCode, which gives 0 for null.
         */
        override fun hashCode(): Int {
            var result = bizId.hashCode()
            result = 31 * result + tokenName.hashCode()
            result = 31 * result + fontSizeLevel.hashCode()
            result = 31 * result + themeName.hashCode()
            return result
        }


    }
}
