/*
 * Maps the pressed border width onto BorderWidth's parsing. A private singleton Parser creates
 * PressBorderWidth objects, supplies one concurrent pool for them, and stores each into
 * StyleSet.pressBorderWidth.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * Adds no behaviour of its own; only the type differs from BorderWidth, which lets its parser send
 * it to a separate StyleSet field.
 */
class PressBorderWidth(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
        BorderWidth(name, cssValueText, styleProvider), Serializable {

    private class Parser : AbsAttributeParser<PressBorderWidth>() {
        override fun getPool(): MutableMap<String, PressBorderWidth>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: PressBorderWidth) {
            styleSet.pressBorderWidth = attribute
        }

        /**
         * Receives the property name, the raw CSS text and an optional provider, and does no
         * parsing beyond what the constructor chain does.
         */
        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): PressBorderWidth {
            return PressBorderWidth(name, content, styleProvider)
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
        private var POOL = ConcurrentHashMap<String, PressBorderWidth>(32)
    }
}
