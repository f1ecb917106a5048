/*
 * Turns style definitions into named StyleProvider objects in one of two ways: from a JSON raw
 * resource that is parsed at once, or from an in-memory selector map handed to a
 * StyleProviderContext. Both paths share one CssStyleParser. The map path also carries timestamp,
 * which the caller sets beforehand, and it parses immediately only when lazyMode is false.
 */
package com.velreren.qyui.style.parser

import android.content.Context
import androidx.annotation.RawRes
import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.provider.StyleProviderContext
import com.norvabex.unionsdk.util.LogUtils2
import com.velreren.qyui.utils.RawFileUtils
import org.json.JSONObject

class StyleProviderParser {

    /**
     * 是否开启懒加载模式 默认true
     * true:不立即解析json 在第一次get的时候解析json->Style
     * false:分发json树的时候 走解析流程
     */
    var lazyMode = true

    /**
     * 初始化时间戳
     */
    var timestamp = 0L

    private val styleParser = CssStyleParser()

    fun parser(context: Context, name: String, @RawRes rawId: Int): StyleProvider? {
        val jsonStr = String(RawFileUtils.readFromRawFile(context, rawId))
        val provider = StyleProvider(name)
        try {
            val jsonObject = JSONObject(jsonStr)
            val keyIterator = jsonObject.keys()
            while (keyIterator.hasNext()) {
                val selector = keyIterator.next()
                val cssStyle = jsonObject.optString(selector)
                try {
                    // Each value must hold exactly one property:value pair. For example,
                    // 'color:red' splits into two parts and is stored. 'a:b:c' gives three parts
                    // and is skipped. 'color:' loses its trailing empty piece, leaves one part and
                    // is skipped. Values with no colon are ignored, as are those that
                    // parseDefaultProperty turns into null.
                    if (cssStyle.contains(":")) {
                        val property = cssStyle.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()

                        if (property.size != 2) {
                            continue
                        }

                        provider.putStyle(
                            selector,
                            styleParser.parseDefaultProperty(
                                property[0],
                                property[1]
                            ) ?: continue
                        )
                    }
                } catch (e: CssStyleParser.CssParserException) {
                    // A bad property skips only its own selector. Any other exception, such as
                    // malformed JSON, makes the whole method return null.
                    LogUtils2.logError(TAG, e)
                }
            }
        } catch (e: Exception) {
            LogUtils2.logError(TAG, e)
            return null
        }

        LogUtils2.logInfo(TAG, provider)
        return provider
    }

    fun parser(name: String, styleMap: Map<String, String>): StyleProvider? {
        val styleProvider = StyleProvider(name)
        val context = StyleProviderContext(
            styleProvider,
            styleParser,
            styleMap,
            timestamp
        )
        styleProvider.styleProviderContext = context
        if (!lazyMode) context.visit()
        LogUtils2.logInfo(TAG, styleProvider)

        return styleProvider
    }

    companion object {
        private const val TAG = "StyleProviderParser"
    }
}
