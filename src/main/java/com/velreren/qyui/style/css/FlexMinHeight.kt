/*
 * Holds a min-height value parsed as a Sizing and attaches it to a StyleSet via a single shared
 * parser. obtainParser exposes that Parser. Its getPool, newInstance and loadAttribute create
 * FlexMinHeight objects and store them in styleSet.flexMinHeight. Text conversion is delegated to
 * Sizing.parse.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexMinHeight(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable {

    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }

        /**
         * Concurrent map shared by every parse of this style; the 8 is only an initial capacity.
         */
        private val POOL = ConcurrentHashMap<String, FlexMinHeight>(8)
        private const val serialVersionUID = 1L
    }

    override fun valid(): Boolean {
        // A negative size such as -1 fails this check; zero and positive sizes pass.
        return attribute.size >= 0
    }

    private class Parser : AbsAttributeParser<FlexMinHeight>() {

        companion object {
            var sParser: Parser = Parser()
        }

        override fun getPool(): MutableMap<String, FlexMinHeight>? = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexMinHeight) {
            styleSet.flexMinHeight = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexMinHeight {
            return FlexMinHeight(name, content, styleProvider)
        }
    }

    override fun parse(cssValueText: String): Sizing? {
        // The Sizing result is returned as is, so a null from Sizing.parse reaches the caller as
        // null.
        return Sizing.parse(cssValueText)
    }
}
