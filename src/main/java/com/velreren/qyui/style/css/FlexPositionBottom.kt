/*
 * Holds a bottom position value parsed as a Sizing and attaches it to a StyleSet through one
 * shared parser. obtainParser returns that Parser. Its pool, newInstance and loadAttribute produce
 * FlexPositionBottom objects and store them in styleSet.flexPositionBottom. parse delegates the
 * text to Sizing.parse.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexPositionBottom(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable {

    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }

        /**
         * One concurrent map shared by every parse of this style; 8 is just the initial capacity.
         */
        private val POOL = ConcurrentHashMap<String, FlexPositionBottom>(8)
        private const val serialVersionUID = 1L
    }

    override fun valid(): Boolean {
        // Rejects negative offsets: a parsed size of -4 makes this false, while 0 or 12 pass.
        return attribute.size >= 0
    }

    private class Parser : AbsAttributeParser<FlexPositionBottom>() {

        companion object {
            var sParser: Parser = Parser()
        }

        override fun getPool(): MutableMap<String, FlexPositionBottom>? = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexPositionBottom) {
            styleSet.flexPositionBottom = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexPositionBottom {
            return FlexPositionBottom(name, content, styleProvider)
        }
    }

    override fun parse(cssValueText: String): Sizing? {
        // A null from Sizing.parse is passed straight back to the caller.
        return Sizing.parse(cssValueText)
    }
}
