/*
 * Ties the padding CSS property to the value parsing inherited from Space. A private singleton
 * Parser builds Padding instances, returns one shared concurrent pool for them, and writes each
 * result into StyleSet.padding. Outside code reaches that parser only through obtainParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * Declared open, unlike the sibling press and selected styles; value parsing comes from Space
 * unchanged.
 */
open class Padding(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
        Space(name, cssValueText, styleProvider), Serializable {

    private class Parser : AbsAttributeParser<Padding>() {
        override fun getPool(): MutableMap<String, Padding>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: Padding) {
            styleSet.padding = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): Padding {
            return Padding(name, content, styleProvider)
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

        /**
         * Lives in the companion, so every call on the single Parser shares it. ConcurrentHashMap
         * lets several threads read and insert without outside locking, and 256 is only the
         * starting capacity.
         */
        private val POOL = ConcurrentHashMap<String, Padding>(256)
        private const val serialVersionUID = 1L
    }
}
