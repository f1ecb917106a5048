/*
 * Holds a flex order number parsed to a Float and attaches it to a StyleSet through a single
 * shared parser. obtainParser returns that Parser. Its pool, factory and loadAttribute produce
 * FlexOrderStyle objects and assign them to styleSet.flexOrderStyle. parse relies on
 * NumberUtils.toFloat for the conversion.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexOrderStyle(name: String, cssValueText: String, provider: IStyleProvider?) : AbsStyle<Float>(name, cssValueText, provider), Serializable {

    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }

        /**
         * Concurrent map shared by every parse of this style and handed to the base parser by
         * getPool; 8 is the initial capacity.
         */
        private val POOL = ConcurrentHashMap<String, FlexOrderStyle>(8)
        private const val serialVersionUID = 1L
    }

    override fun valid(): Boolean {
        // Order must be zero or greater: a parsed -1.0 makes the style invalid, while 0.0 and 2.5
        // pass.
        return attribute >= 0
    }

    private class Parser : AbsAttributeParser<FlexOrderStyle>() {

        companion object {
            var sParser: Parser = Parser()
        }

        override fun getPool(): MutableMap<String, FlexOrderStyle>? = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexOrderStyle) {
            styleSet.flexOrderStyle = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexOrderStyle {
            return FlexOrderStyle(name, content, styleProvider)
        }
    }

    override fun parse(cssValueText: String): Float? {
        // Conversion is left entirely to NumberUtils.toFloat, and its value is returned as the
        // nullable Float.
        return NumberUtils.toFloat(cssValueText)
    }
}
