/*
 * Represents the border color as an open Color subclass with its own parser. The single Parser
 * keeps a concurrent pool of BorderColor instances, builds new ones from a name, a content string
 * and an optional provider, and writes each one into StyleSet.borderColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 边框颜色
 */
open class BorderColor constructor(name: String, cssValueText: String, provider: IStyleProvider?) :
    Color(name, cssValueText, provider), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val COLORPOOL = ConcurrentHashMap<String, BorderColor>(32)

        /**
         * Unlike the star-projected parsers of the other styles, this one returns
         * AbsAttributeParser<BorderColor>, so callers get a typed parser. The same instance comes
         * back on every call.
         */
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<BorderColor> {
            return Parser.getParser()
        }

    }


    private class Parser : AbsAttributeParser<BorderColor>() {
        companion object {
            private var sParser: Parser = Parser()
            fun getParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, BorderColor>? {
            return COLORPOOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: BorderColor) {
            styleSet.borderColor = attribute
        }

        /**
         * Builds a plain BorderColor on every call, even though the class is open to subclasses.
         */
        override fun newInstance(name: String, content: String, provider: IStyleProvider?): BorderColor {
            return BorderColor(name, content, provider)
        }

    }


}
