/*
 * Turns a CSS value for the top position offset into a Sizing and keeps it on a StyleSet.
 * obtainParser hands out the single shared Parser. That parser supplies a String-keyed
 * ConcurrentHashMap pool, creates instances with newInstance and stores one into
 * styleSet.flexPositionTop in loadAttribute.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexPositionTop : AbsStyle<Sizing>, Serializable {
    companion object ParserFactory {
        private const val serialVersionUID = 1L
        private val POOL: ConcurrentHashMap<String, FlexPositionTop> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSharedParser()
        }
    }

    constructor(name: String, cssValueText: String, provider: IStyleProvider?) : super(name, cssValueText, provider)

    /**
     * A size of 0 is valid and a negative size such as -2 is not; the check reads only
     * attribute.size.
     */
    override fun valid(): Boolean {
        return attribute.size >= 0f
    }
    override fun parse(cssValueText: String): Sizing? {
        return Sizing.parse(cssValueText)
    }

    private class Parser : AbsAttributeParser<FlexPositionTop>() {
        override fun getPool(): MutableMap<String, FlexPositionTop>? = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexPositionTop) {
            styleSet.flexPositionTop = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): FlexPositionTop {
            return FlexPositionTop(name, content, provider)
        }

        companion object {
            /**
             * One instance is built when the companion initializes, and getSharedParser gives that
             * same instance to every caller.
             */
            private var sParser: Parser = Parser()

            fun getSharedParser(): Parser {
                return sParser
            }
        }
    }
}
