/*
 * Holds a max-height value parsed as a Sizing and puts it on a StyleSet through a shared parser.
 * obtainParser returns the one Parser instance. Its pool, factory and loadAttribute together
 * produce FlexMaxHeight objects and assign them to styleSet.flexMaxHeight. parse passes the raw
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

class FlexMaxHeight(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable {

    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }

        /**
         * One map for all FlexMaxHeight instances, given to the base parser through getPool; 8 is
         * the initial capacity, not a limit.
         */
        private val POOL = ConcurrentHashMap<String, FlexMaxHeight>(8)
        private const val serialVersionUID = 1L
    }

    override fun valid(): Boolean {
        // Valid only when the parsed size is zero or more, so a parsed size of -10 makes this
        // false while 0 passes.
        return attribute.size >= 0
    }

    private class Parser : AbsAttributeParser<FlexMaxHeight>() {

        companion object {
            var sParser: Parser = Parser()
        }

        override fun getPool(): MutableMap<String, FlexMaxHeight>? = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexMaxHeight) {
            styleSet.flexMaxHeight = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexMaxHeight {
            return FlexMaxHeight(name, content, styleProvider)
        }
    }

    override fun parse(cssValueText: String): Sizing? {
        // Whatever Sizing.parse returns, including null, is handed back unchanged.
        return Sizing.parse(cssValueText)
    }
}
