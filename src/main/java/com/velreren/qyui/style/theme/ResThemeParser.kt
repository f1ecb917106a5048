/*
 * Turns a JSON string into a Theme in two steps. First, Gson maps the string to a CssModel, and
 * that step is timed and logged. If a model results, a ThemeParser fills the theme that
 * themeFactory returns for the id. After a successful fill, QyUi's current style, when present, is
 * set on the theme's style provider manager. The open methods let subclasses replace the model
 * mapping, the filling step or the parser.
 */
package com.velreren.qyui.style.theme

import com.google.gson.Gson
import com.velreren.qyui.util.DebugSwitch
import com.velreren.qyui.res.IResParser
import com.velreren.qyui.style.parser.ThemeParser
import com.velreren.qyui.style.render.qyui.QyUi
import com.norvabex.unionsdk.util.LogUtils2

/**
 * CSS样式文件资源的解析器
 */
open class ResThemeParser : IResParser<Theme> {
    var themeFactory = ThemeFactory()
    /**
     * Built on first use and reused by later parses.
     */
    private var gson: Gson? = null

    override fun parse(id: String, result: String): Theme? {
        val startTime = System.currentTimeMillis()
        val cssModel = onParserCssModel(id, result)
        LogUtils2.log(CARD_FRAMEWORK_TAG, TAG, " onParserCssModel cast : ", System.currentTimeMillis() - startTime)
        // Gson returns null for empty input, and a null model makes parse return null before any
        // theme is looked up.
        return cssModel?.let { return onParse(id, result, it) }
    }

    open fun onParse(id: String, result: String, cssModel: CssModel): Theme? {
        val theme: Theme = themeFactory.getOrCreateTheme(DebugSwitch.getContext(), id)
        // 结果不为空
        return if (onCreateThemeParser().parseTheme(theme, cssModel)) {
            val currentStyle = QyUi.getThemeCurrentStyle(
                      DebugSwitch.getContext()
            )
            if (currentStyle != null) {
                theme.styleProviderManager?.setCurrentStyleProvider(currentStyle)
            }
            theme

        } else {
            null
        }
    }

    open fun onParserCssModel(id: String, result: String): CssModel? {
        if (gson == null) {
            gson = Gson()
        }
        return gson!!.fromJson(result, CssModel::class.java)
    }

    open fun onCreateThemeParser(): ThemeParser {
        return ThemeParser()
    }

    companion object {
        private const val CARD_FRAMEWORK_TAG = "CARD_FRAMEWORK"

        private const val TAG = " ResThemeParser "
    }
}
