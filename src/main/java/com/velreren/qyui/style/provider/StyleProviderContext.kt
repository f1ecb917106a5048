/*
 * Turns raw style strings from styleMap into AbsStyle objects and stores each result in the owning
 * StyleProvider's pool. visit parses every entry once and then sets hasVisitAll, after which
 * StyleProvider trusts its pool alone. visitStyle parses a single key on demand.
 */
package com.velreren.qyui.style.provider

import android.text.TextUtils
import com.velreren.qyui.clinic.ClinicLogger
import com.velreren.qyui.util.DebugSwitch
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.parser.CssStyleParser
import com.norvabex.unionsdk.util.LogUtils2
import org.velreren.basecard.core.LocalCssLayoutManager

internal class StyleProviderContext(
    val styleProvider: StyleProvider,
    private val styleParser: CssStyleParser,
    private val styleMap: Map<String, String>,
    private val timeStamp: Long
) {

    companion object {
        private const val TAG = "StyleProviderContext"
    }

    /**
     * Volatile so that a lookup on another thread sees the end of a full visit; it is set only
     * after every entry has been parsed.
     */
    @Volatile
    var hasVisitAll = false

    private val THEME_DARK = "dark"
    private val THEM_LIGHT = "light"

    fun visit() {
        if (hasVisitAll) return
        styleMap.entries.forEach {
            visitStyleInternal(it.key, it.value)
        }
        hasVisitAll = true
    }

    fun visitStyle(key: String): AbsStyle<*>? {
        val value = getStyleValue(key) ?: return null
        return visitStyleInternal(key, value, styleProvider)
    }

    /**
     * With DebugSwitch enabled, a missing or empty value is looked up in LocalCssLayoutManager,
     * from the dark set only when the provider is named dark and from the light set otherwise.
     * With it disabled, the map value is returned as is.
     */
    fun getStyleValue(key: String): String? {
        var jsonObject: String? = styleMap[key]
        if (DebugSwitch.getInstance().isEnabled()) {
            if (TextUtils.isEmpty(jsonObject)) {
                if (THEME_DARK == styleProvider.name) {
                    jsonObject = LocalCssLayoutManager.INSTANCE.getDarkStyle(key)
                } else {
                    jsonObject = LocalCssLayoutManager.INSTANCE.getLightStyle(key)
                }
                if (TextUtils.isEmpty(jsonObject)) {
                    return null
                }
            }
        }
        return jsonObject
    }

    override fun toString(): String {
        return "StyleProviderContext(styleJson=$styleMap, timeStamp=$timeStamp, hasVisitAll=$hasVisitAll)"
    }

    private fun getExceptionLabel(key: String, value: String): String = "key:$key value:$value"

    /**
     * Example: "color:red" splits into two parts and is parsed and pooled, while "a:b:c" gives
     * three parts and "a:" trims to one, so neither is parsed. A null parse result returns null
     * directly. Exceptions go to LogUtils2 and ClinicLogger, then fall through to the fallback's
     * pool-only lookup, which is null in visit.
     */
    private fun visitStyleInternal(key: String, value: String, fallback: StyleProvider? = null): AbsStyle<*>? {
        try {
            if (value.contains(":")) {
                val result = value.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (result.size == 2) {
                    val parseDefaultProperty = styleParser.parseDefaultProperty(result[0], result[1])
                        ?: return null
                    styleProvider.putStyle(key, parseDefaultProperty)
                    return parseDefaultProperty
                }
            }
        } catch (e: Exception) {
            LogUtils2.logError(TAG, e)
            ClinicLogger.logError(TAG, StyleProviderException(getExceptionLabel(key, value), e))
        }
        return fallback?.getStyle(key, false)
    }

    private class StyleProviderException(message: String?, cause: Throwable?) : RuntimeException(message, cause)
}
