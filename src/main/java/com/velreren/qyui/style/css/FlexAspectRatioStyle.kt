/*
 * Reads an aspect ratio as a Float and attaches it to styleSet.flexAspectRatioStyle. The private
 * Parser supplies the pool, a factory and the StyleSet setter to the base parser. parse converts
 * the text with NumberUtils.parseFloat, and valid accepts only non-negative results.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexAspectRatioStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {
    private class Parser : AbsAttributeParser<FlexAspectRatioStyle>() {
        override fun getPool(): MutableMap<String, FlexAspectRatioStyle>? {
            return POOL
        }

        override fun newInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FlexAspectRatioStyle {
            return FlexAspectRatioStyle(name, content, styleProvider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexAspectRatioStyle) {
            styleSet.flexAspectRatioStyle = attribute
        }

        companion object {
            private var sParser: Parser = Parser()
            val parser: Parser
                get() = sParser
        }
    }

    override fun parse(cssValueText: String): Float? {
        return NumberUtils.parseFloat(cssValueText)
    }

    /**
     * The attribute must already be set, because !! throws on null. "0" and "1.5" pass, "-1"
     * fails, and NaN fails because any comparison with NaN is false.
     */
    override fun valid(): Boolean {
        return attribute!!.toFloat() >= 0
    }

    companion object {
        /**
         * 8 is only the starting size of this shared map, which grows as more distinct values
         * arrive.
         */
        private val POOL = ConcurrentHashMap<String, FlexAspectRatioStyle>(8)
        private const val serialVersionUID = 1L
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.parser
        }
    }
}
