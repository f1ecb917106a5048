/*
 * Maps the text of a flex-wrap CSS value onto Yoga's YogaWrap and keeps the style on a StyleSet.
 * The class is open for subclassing. obtainParser hands out the shared Parser, which supplies the
 * String-keyed ALIGNPOOL, creates instances with newInstance and stores one into
 * styleSet.flexWrapStyle in loadAttribute.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaWrap
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexWrapStyle : AbsStyle<YogaWrap>, Serializable {
    companion object ParserFactory {

        private const val serialVersionUID = 1L
        /**
         * Starts with room for 32 entries and holds FlexWrapStyle instances keyed by String for
         * the shared parser.
         */
        private val ALIGNPOOL: ConcurrentHashMap<String, FlexWrapStyle> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSharedParser()
        }
    }

    constructor(name: String, cssValueText: String, provider: IStyleProvider?) : super(name, cssValueText, provider)

    override fun parse(cssValueText: String): YogaWrap? {
        // Only the exact strings "no_wrap" and "wrap" are recognized; the hyphenated "no-wrap" or
        // any other text returns null.
        if ("no_wrap" == cssValueText) return YogaWrap.NO_WRAP
        if ("wrap" == cssValueText) return YogaWrap.WRAP
        return null
    }

    private class Parser : AbsAttributeParser<FlexWrapStyle>() {
        override fun getPool(): MutableMap<String, FlexWrapStyle>? = ALIGNPOOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexWrapStyle) {
            styleSet.flexWrapStyle = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): FlexWrapStyle {
            return FlexWrapStyle(name, content, provider)
        }

        companion object {
            /**
             * Built once when the companion initializes; getSharedParser returns it every time.
             */
            private var sParser: Parser = Parser()

            fun getSharedParser(): Parser {
                return sParser
            }
        }
    }
}
