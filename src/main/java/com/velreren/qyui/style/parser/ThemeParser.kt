/*
 * Builds Theme objects and per-node StyleSets from CSS configuration. parseTheme reads the name,
 * version and increment flag, registers the global style providers and applies the bold font
 * weight. It then gathers font-scale, css_token and universal tokens into one ThemeTokenSource and
 * creates the ThemeContext. When a fallback theme is given, tokens, CSS data and style providers
 * are chained with the fallback's. Only after that does every style provider get the context's
 * token provider. The parseJsonStyleSet overloads wrap a JSON string or map in a StyleSet bound to
 * a StyleSetContext.
 */
package com.velreren.qyui.style.parser

import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.velreren.qyui.util.DebugSwitch
import com.velreren.qyui.clinic.ClinicLogger
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.StyleSetContext
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.provider.StyleProviderManager2
import com.velreren.qyui.style.provider.StyleProviderProxy
import com.velreren.qyui.style.theme.CssModel
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.style.theme.ThemeContext
import com.velreren.qyui.style.theme.cssdata.CssDataProvider
import com.velreren.qyui.style.theme.cssdata.CssDataProviderProxy
import com.velreren.qyui.style.theme.cssdata.LocalThemeCssData
import com.velreren.qyui.style.theme.token.FontSizeToken
import com.velreren.qyui.style.theme.token.ThemeTokenProviderProxy
import com.velreren.qyui.style.theme.token.ThemeTokenSource
import com.velreren.qyui.style.theme.token.TokenProvider
import com.velreren.qyui.style.theme.token.TokenStore
import com.velreren.qyui.style.theme.token.UniversalToken
import com.norvabex.unionsdk.util.LogUtils2
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import org.json.JSONException
import org.json.JSONObject
import org.velreren.basecard.core.LocalCssLayoutManager
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * 总模版加载
 *
 * @see Theme
 * @see IStyleProvider
 *
 **/
class ThemeParser {

    private val TAG: String = "ThemeParser"
    /**
     * The provider parsed under this name becomes the manager's current provider.
     */
    private val DEFAULT_STYLE = "light"
    /**
     * 是否开启懒加载模式 默认true
     * true:不立即解析json 第一次getStyle的时候 解析json->Style
     * false:代表立即解析json
     */
    var lazyMode = true
        set(value) {
            // The property initializer sets the backing field without running this setter, so both
            // parsers start at their own default of true and stay in step only through later
            // assignments.
            field = value
            mStyleProviderParser.lazyMode = lazyMode
        }

    /**
     * Captured once per parser and passed to every StyleSetContext, ThemeContext and style
     * provider context this instance creates.
     */
    private val timestamp = System.currentTimeMillis()

    private val mCssStyleParser = CssStyleParser()
    private val mStyleProviderParser = StyleProviderParser()

    /**
     * 功能解析style json配置生成StyleSet
     *
     * @param json => css node value
     */
    @JvmOverloads
    fun parseJsonStyleSet(theme: Theme, cssName: String, json: Map<String, *>?): StyleSet? {
        return parseJsonStyleSet(theme, null, cssName, json)
    }

    @JvmOverloads
    fun parseJsonStyleSet(
        theme: Theme, selectedStyleProviderName: String?, cssName: String,
        json: Map<String, *>?
    ): StyleSet? {
        // The font level is read at call time, so a StyleSet keeps the level that was current when
        // it was built.
        return parseJsonStyleSet(
            theme,
            selectedStyleProviderName,
            CssFontSizeLevelManager.currentFontLevel,
            cssName, json
        )
    }

    /**
     * 功能解析style json配置生成StyleSet
     *
     * @param json => css node value
     */
    @JvmOverloads
    fun parseJsonStyleSet(
        theme: Theme, selectedStyleProviderName: String?,
        fondLevel: CssFontSizeLevelManager.FontSizeLevel,
        cssName: String,
        json: Map<String, *>?
    ): StyleSet? {

        // A null map produces no StyleSet at all rather than an empty one.
        if (json == null) {
            return null
        }

        val styleSet = StyleSet(cssName, selectedStyleProviderName, fondLevel)

        val styleSetContext = StyleSetContext(
            styleSet,
            theme, json as MutableMap<String, Any?>,
            mCssStyleParser,
            timestamp
        )

        styleSet.styleSetContext = styleSetContext

        // In lazy mode the map is only stored in the context, and parsing waits until the StyleSet
        // is first used.
        if (!lazyMode) styleSetContext.visit()

        return styleSet
    }

    @JvmOverloads
    @Throws(JSONException::class)
    fun parseJsonStyleSet(theme: Theme, cssName: String, styleString: String): StyleSet? {
        return parseJsonStyleSet(theme, null, cssName, styleString)
    }
    /**
     * Merges the fallback manager's providers into the primary manager's map. Providers in both
     * become a StyleProviderProxy with the primary added before the fallback. Providers only in
     * the fallback are copied in as they are, and providers only in the primary are left
     * untouched. For example, primary {light} and fallback {light, dark} with current "light" give
     * light=proxy, dark=fallback dark, and the proxy becomes current. A missing or empty primary
     * returns the fallback manager itself.
     */
    private fun mergeStyleProvider(manager: StyleProviderManager2?, fallbackManager: StyleProviderManager2?): StyleProviderManager2? {
        val providers = manager?.getStyleProviders()
        if (manager == null || providers == null || providers.size == 0) return  fallbackManager
        val name: String? = fallbackManager?.currentStyleProvider?.name
        var selectedProvider : IStyleProvider? = null
        fallbackManager?.getStyleProviders()?.forEach {
            val provider = providers[it.key]
            val fallbackProvider = it.value
            if (provider != null && fallbackProvider != null) {
                val proxy = StyleProviderProxy(it.key)
                proxy.addProvider(provider)
                proxy.addProvider(fallbackProvider)
                providers[it.key] = proxy
                if (name == it.key) selectedProvider = proxy
            } else if (provider == null) {
                providers[it.key] = fallbackProvider
            }
        }
        // The current provider changes only when the fallback's current name matched a provider
        // that both managers had.
        selectedProvider?.let { manager.currentStyleProvider = it }
        return manager
    }
    @JvmOverloads
    @Throws(JSONException::class)
    fun parseJsonStyleSet(
        theme: Theme, selectedStyleProviderName: String?,
        cssName: String,
        styleString: String
    ): StyleSet? {
        val jsonObject: JSONObject
        try {
            jsonObject = JSONObject(styleString)
        } catch (e: JSONException) {
            // In debug builds a malformed string crashes right away; otherwise the caller just
            // gets null.
            if (DebugSwitch.isDebug()) throw RuntimeException(e)
            return null
        }

        // Only top-level entries are copied, and nested objects stay as JSONObject or JSONArray.
        // JSONObject.get returns JSONObject.NULL instead of null, so the ConcurrentHashMap never
        // receives a null value.
        val json = ConcurrentHashMap<String, Any?>()
        val keyIterator = jsonObject.keys()
        while (keyIterator.hasNext()) {
            val key = keyIterator.next()
            val o = jsonObject.get(key)
            json[key] = o
        }
        return parseJsonStyleSet(theme, selectedStyleProviderName, cssName, json)
    }

    @JvmOverloads
    fun parseTheme(theme: Theme, cssModel: CssModel): Boolean {
        return parseTheme(theme, cssModel, null)
    }

    fun parseTheme(
        theme: Theme,
        cssModel: CssModel,
        fallbackTheme: Theme?
    ): Boolean {
        try {
            LogUtils2.logDebug(TAG, "start init theme")

            // A non-String name or version throws ClassCastException, which the RuntimeException
            // handler below turns into a false result.
            theme.name = cssModel.data?.get("name") as String? ?: theme.name
            theme.version = cssModel.data?.get("version") as String? ?: theme.version

            // The flag is true only for the exact string "1"; a missing key or any other value
            // disables the theme.
            val increment = cssModel.data?.get("increment") == "1"
            theme.enabled = increment
            LogUtils2.logDebug(TAG, "increment is ", theme.enabled)
            LogUtils2.logDebug(TAG, "globalCssMode is ", cssModel.isGlobalCssMode)
            if (DebugSwitch.instance() != null) {
                LogUtils2.logDebug(
                    TAG, "is localCss ", DebugSwitch.instance()
                        .isLocalCssEnabled
                )
            }
            // Without a "csses" map none of the parsing runs, and the method falls through to the
            // failure log and returns false.
            val data = cssModel.data?.get("csses") as Map<String, Any>?
            var isOk = true

            if (data != null) {
                var parseStart = System.currentTimeMillis()
                /**
                 * 无论是不是全局css都先解析全量模版
                 * 再解析另外几个字段
                 */
                /**
                 * 解析styleProvider
                 */
                parseStyleProviders(theme, cssModel)

                /**
                 * 设置加粗字体
                 */
                parseFont(theme, cssModel)

                val tokenProviderSource = ThemeTokenSource()

                /**
                 * 初始化字号满级
                 */
                tokenProviderSource.setFontSizeToken(parseFontScale(theme, cssModel))

                /**
                 * 初始化css层级 变量
                 */
                tokenProviderSource.setCssTokens(parseCssToken(theme, cssModel))

                /**
                 * 解析通用token
                 */
                tokenProviderSource.setUniversalToken(parseUniversalTokens(theme, cssModel))
                /**
                 * 解析Theme css换肤的配置
                 */
                if (fallbackTheme == null) {
                    // parseCssTheme is what creates theme.themeContext, so the fallback branch
                    // below can read and replace the context's cssDataProvider only after this
                    // call.
                    isOk = parseCssTheme(theme, data, tokenProviderSource, cssModel.isGlobalCssMode)
                } else {
                    // This theme's tokens are added before the fallback theme's tokens.
                    val tokenProvider = ThemeTokenProviderProxy()
                    tokenProvider.addProvider(tokenProviderSource)
                    tokenProvider.addProvider(fallbackTheme.themeContext?.themeTokenProvider)
                    isOk = parseCssTheme(theme, data, tokenProvider, cssModel.isGlobalCssMode)

                    // The CSS data proxy adds the fallback theme's provider first and this theme's
                    // second, the opposite order from the token proxy above.
                    val cssDataProvider = CssDataProviderProxy()
                    fallbackTheme.themeContext?.cssDataProvider?.let { cssDataProvider.addProvider(it) }
                    theme.themeContext?.cssDataProvider?.let { cssDataProvider.addProvider(it) }
                    theme.themeContext?.cssDataProvider = cssDataProvider

                    // 保留备份的styleProvider
                    theme.styleProviderManager = mergeStyleProvider(theme.styleProviderManager,fallbackTheme.styleProviderManager)
                }

                LogUtils2.logDebug(TAG, "parseModelStyle cast:", System.currentTimeMillis() - parseStart)

                parseStart = System.currentTimeMillis()
                /**
                 * 为每个provider设置themeTokenProvider
                 */
                theme.styleProviderManager?.getStyleProviders()?.values?.forEach {
                    // This runs after the merge, so proxies and providers copied from the fallback
                    // also get the token provider.
                    it.setThemeTokenProvide(theme.themeContext?.themeTokenProvider)
                }

                // Success needs all three conditions: the CSS theme step, a usable theme and a
                // model code of 0. Any other outcome is logged and reported as false.
                if (isOk && theme.isUsable() && cssModel.code == 0) {
                    LogUtils2.logDebug(TAG, "parseTheme cast:", System.currentTimeMillis() - parseStart, " theme: ", theme)
                    return true
                }
            }
        } catch (e: RuntimeException) {
            // Debug builds rethrow, while release builds log the error and report failure.
            if (DebugSwitch.isDebug()) throw RuntimeException(e)
            ClinicLogger.logError(TAG, e)
        }
        ClinicLogger.logInfo(TAG, ThemeParserInfo(theme))
        return false
    }

    private fun parseCssTheme(
        theme: Theme,
        data: Map<String, Any>?,
        tokenProvider: TokenProvider,
        isGlobalCssMode: Boolean
    ): Boolean {

        // Local CSS data is added only in global CSS mode with local CSS enabled; otherwise the
        // CssDataProvider gets null as its second source.
        if (isGlobalCssMode && DebugSwitch.instance()
                .isLocalCssEnabled
        ) {
            theme.themeContext = ThemeContext(
                theme, CssDataProvider(
                    data, LocalThemeCssData()
                ), this@ThemeParser, tokenProvider,timestamp
            )
        } else {
            theme.themeContext = ThemeContext(
                theme, CssDataProvider(
                    data, null
                ), this@ThemeParser, tokenProvider,timestamp
            )
        }

        /**
         * 是否启用懒加载模式
         */
        if (!lazyMode) theme.visit()
        return true
    }

    /**
     * 解析普通css中的 css_token
     */
    private fun parseCssToken(theme: Theme, cssModel: CssModel): TokenStore? {
        try {
            val tokenStore = TokenStore()

            // In global mode with local CSS enabled, tokens from the local dark style are stored
            // first. The model's css_token entries are put into the same store afterwards.
            if (cssModel.isGlobalCssMode && DebugSwitch.instance()
                    .isLocalCssEnabled
            ) {

                //native本地css
                var cssTokens = LocalCssLayoutManager.INSTANCE.getDarkStyle("css_token")
                if (!TextUtils.isEmpty(cssTokens)) {
                    val jsonObject = JSONObject(cssTokens)
                    val keyIterator = jsonObject.keys()
                    while (keyIterator.hasNext()) {
                        val key = keyIterator.next()
                        tokenStore.putToken(key, jsonObject.optString(key))
                    }
                }
            }
            val data = cssModel.data
            val cssToken = data?.get("css_token") as Map<String, String>?
            cssToken?.keys?.forEach { key ->
                tokenStore.putToken(key, cssToken[key])
            }

            return tokenStore
        } catch (e: ClassCastException) {
            // A wrongly typed css_token leaves the theme with a null css token store instead of a
            // partial one.
            if (DebugSwitch.isDebug()) throw RuntimeException(e)
        }
        return null
    }

    /**
     * 解析CSS字体设置
     */
    private fun parseFont(theme: Theme, cssModel: CssModel) {
        // Only global CSS mode changes the bold weight, and a missing manufacturer entry leaves it
        // unchanged.
        if (cssModel.isGlobalCssMode) {
            val manufacturer = Build.MANUFACTURER
            // Fonts are keyed by upper-cased manufacturer name; toUpperCase uses the root
            // locale.
            val key = manufacturer.toUpperCase(Locale.ROOT)
            val data = cssModel.data
            val other = data?.get("other") as Map<String, Map<String, String>>?
            val font = other?.get("font")
            val weight = font?.get(key) ?: return
            // The value after the first colon is used. For example, "x:600" gives "600". A value
            // without a colon is used whole, because indexOf returns -1 and the substring starts
            // at 0.
            val weightNumber =
                weight.substring(weight.indexOf(":") + 1).trim()
            LogUtils2.logDebug(TAG, "set bold font weight : $weightNumber")
            Theme.setBoldFontWeight(NumberUtils.parseNumber(weightNumber))

        }
    }

    /**
     * 解析font_scale 字号映射
     */
    private fun parseFontScale(theme: Theme, cssModel: CssModel): FontSizeToken? {
        try {
            val fontSizeToken = FontSizeToken()
            val data = cssModel.data
            // A ClassCastException here drops the whole font-size token, which becomes null.
            fontSizeToken.initFontSizeLevelPool(
                data?.get("font_scale") as Map<String, String>?, cssModel.isGlobalCssMode
            )
            return fontSizeToken
        } catch (e: ClassCastException) {
            if (DebugSwitch.isDebug()) throw RuntimeException(e)
        }
        return null
    }

    /**
     * 解析styleProvider
     * 提供一份全局的样式
     */
    private fun parseStyleProviders(theme: Theme, cssModel: CssModel) {
        val data = cssModel.data
        val globalCsses = data?.get("globalCsses") as Map<String, Any?>?
        if (globalCsses != null) {
            // The inner parser uses this parser's timestamp, so provider contexts match the
            // theme's.
            mStyleProviderParser.timestamp = timestamp
            globalCsses.entries.forEach {
                val styleName = it.key
                // Each value must be a Map. The !! calls below also require the theme to have a
                // styleProviderManager already; otherwise the resulting exception aborts
                // parseTheme.
                val styleMap = it.value as Map<String, String>
                val styleProdiver = mStyleProviderParser.parser(styleName, styleMap) ?: return@forEach
                if (styleName == DEFAULT_STYLE) {
                    //设置默认皮肤
                    theme.styleProviderManager!!.currentStyleProvider = styleProdiver
                }
                theme.styleProviderManager!!.putStyleProvider(styleProdiver)
            }
            // The _xxl variants get their base provider as parent, light_xxl under light and
            // dark_xxl under dark, when both are present.
            theme.styleProviderManager?.getStyleProvider("light_xxl")?.let {
                (it as StyleProvider).parentStyleProvider = theme.styleProviderManager?.getStyleProvider("light")
            }
            theme.styleProviderManager?.getStyleProvider("dark_xxl")?.let {
                (it as StyleProvider).parentStyleProvider = theme.styleProviderManager?.getStyleProvider("dark")
            }
        }
    }

    /**
     * Builds universal tokens in two stages. In global mode with local CSS enabled, the local dark
     * style's "tokens" JSON is decoded with Gson and loaded through initBizTokens. The model's
     * "tokens" map is then added with addTokens. A failure in either stage is only logged at debug
     * level, and the tokens gathered so far are still returned.
     */
    private fun parseUniversalTokens(theme: Theme, cssModel: CssModel): UniversalToken {
        val universalToken = UniversalToken()
        try {
            if (cssModel.isGlobalCssMode && DebugSwitch.instance()
                    .isLocalCssEnabled
            ) {
                //native本地css
                val tokens = LocalCssLayoutManager.INSTANCE.getDarkStyle("tokens")
                if (!TextUtils.isEmpty(tokens)) {
                    val map = Gson().fromJson(
                        tokens,
                        Map::class.java
                    )
                    if (map != null) {
                        universalToken.initBizTokens(map as Map<String, Map<String, String>>)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils2.logDebug(TAG, "init native token error:" + e.message)
        }

        val data = cssModel.data ?: return universalToken
        data["tokens"]?.let {
            try {
                val tokens = it as Map<String, Map<String, String>>?
                universalToken.addTokens(tokens)
            } catch (e: Exception) {
                LogUtils2.logDebug(TAG, "init net token error:" + e.message + "\n" + it)
                return universalToken
            }
        }

        return universalToken
    }

    /**
     * Wraps the theme so the failure log in parseTheme prints it through the data class toString.
     */
    data class ThemeParserInfo(private val theme: Theme)
}
