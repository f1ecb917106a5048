/*
 * Handles the press alpha style, whose value is a Float read from the CSS text. A private
 * singleton Parser creates instances, hands out a shared pool, and stores each result into
 * StyleSet.pressAlpha. obtainParser is the only way outside code reaches that parser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressAlpha(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
        AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {
    /**
     * Delegates to NumberUtils.parseFloat with 1.0f as its second argument; the CSS text is not
     * trimmed or checked here first.
     */
    override fun parse(cssValueText: String): Float? {
        return NumberUtils.parseFloat(cssValueText, 1.0f)
    }

    private class Parser : AbsAttributeParser<PressAlpha>() {
        override fun getPool(): MutableMap<String, PressAlpha>? {
            return POOL
        }

        /**
         * A plain assignment, so loading a second PressAlpha into the same set overwrites the
         * first and the last one loaded is kept.
         */
        override fun loadAttribute(styleSet: StyleSet, attribute: PressAlpha) {
            styleSet.pressAlpha = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): PressAlpha {
            return PressAlpha(name, content, styleProvider)
        }

        companion object {
            private val sParser = Parser()

            fun getParser(): Parser {
                return sParser
            }
        }

    }

    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getParser()
        }

        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, PressAlpha>(32)
    }
}
