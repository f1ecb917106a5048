/*
 * Maps a font-weight CSS value to an integer flag, 1 for bold and 0 otherwise. A single private
 * Parser creates instances, pools them by string and writes the chosen one into
 * StyleSet.fontWeight.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontWeight(name: String, cssValue: String, provider: IStyleProvider?) : AbsStyle<Int>(name, cssValue, provider), Serializable {
    override fun parse(cssValueText: String): Int? {
        // Only the exact text "bold" yields 1. "normal", unknown values such as "600", and text in
        // other cases such as "Bold" all yield 0, so the result is never null.
        return if ("normal" == cssValueText) {
            0
        } else if ("bold" == cssValueText) {
            1
        } else 0
    }

    private class Parser : AbsAttributeParser<FontWeight>() {
        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): FontWeight {
            return FontWeight(name, content, styleProvider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FontWeight) {
            styleSet.fontWeight = attribute
        }

        override fun getPool(): MutableMap<String, FontWeight> {
            return FONTWEIGHTPOOL
        }

        companion object {
            /**
             * Built once; obtainParser returns this instance each time.
             */
            private var sParser = Parser()
            val instance: Parser
                get() = sParser
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        /**
         * The Parser returns this directly from getPool; it starts with capacity 8.
         */
        private var FONTWEIGHTPOOL = ConcurrentHashMap<String, FontWeight>(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.instance
        }
    }
}
