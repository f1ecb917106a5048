/*
 * Maps a flex-direction text value to YogaFlexDirection and stores it on
 * styleSet.flexDirectionStyle. The private Parser hands the base parser the pool, a factory and
 * that setter, and parse recognises four keywords. obtainParser is the only outside way to reach
 * the single Parser instance.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaFlexDirection
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexDirectionStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<YogaFlexDirection>(name, cssValueText, styleProvider), Serializable {
    private class Parser() : AbsAttributeParser<FlexDirectionStyle>() {
        override fun getPool(): MutableMap<String, FlexDirectionStyle>? {
            return ALIGNPOOL
        }

        override fun newInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FlexDirectionStyle {
            return FlexDirectionStyle(name, content, styleProvider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexDirectionStyle) {
            styleSet.flexDirectionStyle = attribute
        }

        companion object {
            /**
             * One Parser for this style class, created when the companion is initialised and
             * returned by every obtainParser call.
             */
            private var sParser: Parser = Parser()
            val parser: Parser
                get() = sParser
        }
    }

    /**
     * Exact, case-sensitive match with underscores: "row_reverse" gives ROW_REVERSE, while
     * "row-reverse" and "Row" return null.
     */
    override fun parse(cssValueText: String): YogaFlexDirection? {
        if ("column" == cssValueText) {
            return YogaFlexDirection.COLUMN
        } else if ("column_reverse" == cssValueText) {
            return YogaFlexDirection.COLUMN_REVERSE
        } else if ("row" == cssValueText) {
            return YogaFlexDirection.ROW
        } else if ("row_reverse" == cssValueText) {
            return YogaFlexDirection.ROW_REVERSE
        }
        return null
    }

    companion object {
        /**
         * Named like the align pools, but it holds only FlexDirectionStyle entries and is private
         * to this class; 32 is an initial capacity.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexDirectionStyle>(32)
        private const val serialVersionUID = 1L
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.parser
        }
    }
}
