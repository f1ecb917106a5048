package com.velreren.qyui.style

import com.velreren.qyui.clinic.ClinicLogger
import com.velreren.qyui.config.ConfigSwitch
import com.velreren.qyui.style.parser.CssStyleParser
import com.velreren.qyui.style.theme.Theme
import org.json.JSONObject

/**
 * Construct
 *
 * @param styleSet     For filling style in this [styleSet]
 * @param theme        Theme for this style
 * @param styleSetJMap Style raw value
 * @param styleParser  Parser
 * @param timeStamp    Time stamp for this
 */
class StyleSetContext(
        private val styleSet: StyleSet, theme: Theme,
        private val styleSetJMap: Map<String, Any?>, styleParser: CssStyleParser,
        timeStamp: Long) {
    var hasVisitAll = false
    val timeStamp: Long
    private val styleParser: CssStyleParser
    /**
     * Parses every entry only once; after the first full pass later calls do nothing.
     */
    fun visit() {
        if (hasVisitAll) {
            return
        }
        for (key in styleSetJMap.keys) {
            // A null value is skipped. A non-String value fails the cast and is logged like a
            // parse error, so one bad entry never stops the rest.
            val jsonObject = styleSetJMap[key] ?: continue
            try {
                styleParser.parseProperty(theme, styleSet, key, jsonObject as String, styleSetJMap)
            } catch (e: Exception) {
                ClinicLogger.logErrorThrow(TAG, e)
            }
        }
        ConfigSwitch.getInstance().getBoolean("memory", "low-device", false)
        // Set even when some entries failed, so failed entries are not retried.
        hasVisitAll = true
    }

    /**
     * Get key count for [styleSetJMap]
     *
     * @return Count
     */
    val styleSetCount: Int
    val styleCount: Int
        get() = styleSetCount
    val theme: Theme

    /**
     * Get [JSONObject] for styleSetJMap
     *
     * @return [JSONObject]
     */
    val styleSetJson: String?
        get() = JSONObject(styleSetJMap).toString()

    /**
     * Get style set map
     *
     * @return [styleSetJMap]
     */
    val styleSetMap: Map<String, Any?>
        get() = styleSetJMap

    /**
     * Get style set
     *
     * @return [styleSet]
     */
    fun getStyleSet(): StyleSet {
        return styleSet
    }

    companion object {
        private const val TAG = "StyleSetContext"
    }

    init {
        this.timeStamp = timeStamp
        this.theme = theme
        this.styleParser = styleParser
        // Size is taken once at construction; later changes to a mutable backing map are not
        // reflected.
        styleSetCount = styleSetJMap.size
    }
}
