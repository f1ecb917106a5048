/*
 * Reads an integer from CSS text for the include-font-padding style and stores the resulting style
 * in a StyleSet's includeFontPadding field. A single private Parser, reached through obtainParser,
 * provides the cache map, builds new instances and assigns them. The parse override passes the
 * number conversion to NumberUtils.parseInt.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class IncludeFontPadding(name: String, cssValueText: String, provider: IStyleProvider?) : AbsStyle<Int?>(name, cssValueText, provider), Serializable {
    companion object {
        /**
         * The Serial version UID.
         */
        private const val serialVersionUID = 1L
        /**
         * Concurrent cache keyed by String with an initial capacity of only 2 entries.
         */
        private val POOL: ConcurrentHashMap<String, IncludeFontPadding> = ConcurrentHashMap(2)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    /**
     * [IncludeFontPadding]的转换类
     */
    private class Parser : AbsAttributeParser<IncludeFontPadding>() {
        companion object {
            /**
             * Built once when the companion loads; getInstance always returns this same Parser.
             */
            private var sParser = Parser()

            fun getInstance(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, IncludeFontPadding>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: IncludeFontPadding) {
            styleSet.includeFontPadding = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): IncludeFontPadding {
            return IncludeFontPadding(name, content, provider)
        }
    }

    override fun parse(cssValueText: String): Int? {
        // Whatever NumberUtils.parseInt returns, null included, becomes the attribute value
        // unchanged.
        return NumberUtils.parseInt(cssValueText)
    }
}
