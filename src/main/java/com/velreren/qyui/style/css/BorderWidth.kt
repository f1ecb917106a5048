/*
 * Defines border width as a Size value and reuses Size's parsing unchanged, so only the parser
 * wiring is new. The private singleton Parser, returned by obtainParser, constructs instances,
 * pools them in a concurrent map and assigns each one to StyleSet.borderWidth.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class BorderWidth(name: String, cssValueText: String, provider: IStyleProvider?) : Size(name, cssValueText, provider), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }
        private const val serialVersionUID = 1L
        /**
         * Private to this class, so border widths never share entries with any other class's map.
         */
        private val POOL = ConcurrentHashMap<String, BorderWidth>(32)

    }

    private class Parser : AbsAttributeParser<BorderWidth>() {
        companion object {
            var sParser = Parser()
        }

        override fun getPool(): MutableMap<String, BorderWidth>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: BorderWidth) {
            styleSet.borderWidth = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): BorderWidth {
            return BorderWidth(name, content, provider)
        }
    }
}
