/*
 * Keeps a font family name as plain text and stores the style on a StyleSet. obtainParser returns
 * the one shared Parser. That parser reaches the String-keyed FONTFAMILYPOOL through getPool4,
 * creates instances with newInstance and assigns one to styleSet.fontFamily in loadAttribute.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontFamily : AbsStyle<String>, Serializable {
    companion object ParserFactory {
        private const val serialVersionUID = 1L
        private var FONTFAMILYPOOL: ConcurrentHashMap<String, FontFamily> =
                ConcurrentHashMap(8)

        /**
         * The Parser reads the pool through this accessor rather than touching FONTFAMILYPOOL
         * directly, and each call returns the map currently held in that field.
         */
        protected fun getPool4(): ConcurrentHashMap<String, FontFamily> {
            return FONTFAMILYPOOL
        }

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSharedParser()
        }
    }

    constructor(name: String, cssValueText: String, provider: IStyleProvider?) : super(name, cssValueText, provider)

    override fun parse(cssValueText: String): String? {
        // The text is not trimmed or checked, so "serif " keeps its trailing space as the stored
        // value.
        return cssValueText
    }

    private class Parser : AbsAttributeParser<FontFamily>() {
        override fun getPool(): MutableMap<String, FontFamily>? = getPool4()

        override fun loadAttribute(styleSet: StyleSet, attribute: FontFamily) {
            styleSet.fontFamily = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): FontFamily {
            return FontFamily(name, content, provider)
        }

        companion object {
            /**
             * Created once with the companion; every getSharedParser call returns this Parser.
             */
            private var sParser: Parser = Parser()

            fun getSharedParser(): Parser {
                return sParser
            }
        }
    }
}
