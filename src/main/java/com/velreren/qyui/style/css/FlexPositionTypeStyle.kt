/*
 * Maps the text of a position-type CSS value onto Yoga's YogaPositionType and keeps the style on a
 * StyleSet. The class is open, so subclasses can change how the text is parsed. The shared Parser
 * returned by obtainParser supplies the String-keyed ALIGNPOOL. It creates instances through
 * newInstance and assigns one to styleSet.flexPositionType in loadAttribute.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaPositionType
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexPositionTypeStyle : AbsStyle<YogaPositionType>, Serializable {
    companion object ParserFactory {

        private const val serialVersionUID = 1L
        /**
         * Starts with room for 32 entries and holds instances of this class keyed by String for
         * the shared parser.
         */
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexPositionTypeStyle> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSharedParser()
        }
    }

    constructor(name: String, cssValueText: String, provider: IStyleProvider?) : super(name, cssValueText, provider)

    override fun parse(cssValueText: String): YogaPositionType? {
        // Matching is exact and case-sensitive: "relative" gives RELATIVE and "absolute" gives
        // ABSOLUTE. Any other text, such as "Absolute" or "static", falls through to null.
        if ("relative" == cssValueText) return YogaPositionType.RELATIVE
        if ("absolute" == cssValueText) return YogaPositionType.ABSOLUTE
        return null
    }

    private class Parser : AbsAttributeParser<FlexPositionTypeStyle>() {
        override fun getPool(): MutableMap<String, FlexPositionTypeStyle>? = ALIGNPOOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexPositionTypeStyle) {
            styleSet.flexPositionType = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): FlexPositionTypeStyle {
            return FlexPositionTypeStyle(name, content, provider)
        }

        companion object {
            /**
             * Built once with the companion; getSharedParser returns this same Parser each time.
             */
            private var sParser: Parser = Parser()

            fun getSharedParser(): Parser {
                return sParser
            }
        }
    }
}
