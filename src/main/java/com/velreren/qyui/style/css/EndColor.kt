/*
 * Works like BorderStartColor but for the end color. Parsing comes from Color, and validity
 * rejects a value of 0. A private singleton Parser pools instances in COLORPOOL and assigns each
 * one to StyleSet.endColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class EndColor(name: String, cssValueText: String, provider: IStyleProvider?) :
    Color(name, cssValueText, provider), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }
        private const val serialVersionUID = 1L
        /**
         * This map is distinct from the map of the same name in BorderStartColor; each is private
         * to its own class.
         */
        private val COLORPOOL = ConcurrentHashMap<String, EndColor>(32)
    }

    /**
     * A color int of 0 makes the style invalid, overriding the inherited rule.
     */
    override fun valid(): Boolean {
        return attribute.toInt() != 0
    }

    private class Parser : AbsAttributeParser<EndColor>() {
        companion object {
            var sParser = Parser()
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: EndColor) {
            styleSet.endColor = attribute
        }


        override fun newInstance(name: String, content: String, provider: IStyleProvider?): EndColor {
            return EndColor(name, content, provider)
        }

        override fun getPool(): MutableMap<String, EndColor>? {
            return COLORPOOL
        }
    }
}
