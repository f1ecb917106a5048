/*
 * Parses a color string into an Int through ColorUtils2 and assigns the result to StyleSet.color
 * through a private singleton Parser. The class is open. BorderStartColor and EndColor inherit
 * this parse, but each declares its own companion parser and pool. Calling obtainParser on Color
 * therefore returns only this Parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.baselib.utils.color.ColorUtils2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class Color(name: String, cssValueText: String, provider: IStyleProvider?) :
    AbsStyle<Int>(name, cssValueText, provider),
    Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }

        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, Color>(32)
    }

    /**
     * Whatever ColorUtils2.parseColor returns, including null, becomes the parsed value; no
     * further checking happens here.
     */
    override fun parse(cssValueText: String): Int? {
        return ColorUtils2.parseColor(cssValueText)
    }

    private class Parser : AbsAttributeParser<Color>() {
        companion object {
            var sParser = Parser()
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: Color) {
            styleSet.color = attribute
        }

        @SuppressWarnings(value = ["unchecked"])
        override fun newInstance(name: String, content: String, provider: IStyleProvider?): Color {
            return Color(name, content, provider)
        }

        override fun getPool(): MutableMap<String, Color>? {
            return POOL
        }
    }

}
