/*
 * Turns a CSS value for the right-hand position offset into a Sizing and keeps it on a StyleSet.
 * Outside code gets the one shared Parser through obtainParser. That parser exposes a String-keyed
 * pool of instances, builds new ones through newInstance, and assigns an instance to
 * styleSet.flexPositionRight in loadAttribute.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexPositionRight : AbsStyle<Sizing>, Serializable {
    companion object ParserFactory {
        private const val serialVersionUID = 1L
        private val POOL: ConcurrentHashMap<String, FlexPositionRight> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSharedParser()
        }
    }

    constructor(name: String, cssValueText: String, provider: IStyleProvider?) : super(name, cssValueText, provider)

    /**
     * Any parsed size of zero or more is accepted, so a size of 0 passes while -1 fails.
     */
    override fun valid(): Boolean {
        return attribute.size >= 0f
    }

    override fun parse(cssValueText: String): Sizing? {
        return Sizing.parse(cssValueText)
    }

    private class Parser : AbsAttributeParser<FlexPositionRight>() {
        override fun getPool(): MutableMap<String, FlexPositionRight>? = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexPositionRight) {
            styleSet.flexPositionRight = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): FlexPositionRight {
            return FlexPositionRight(name, content, provider)
        }

        companion object {
            /**
             * Created once when the Parser companion initializes; getSharedParser returns this
             * same object on every call.
             */
            private var sParser: Parser = Parser()

            fun getSharedParser(): Parser {
                return sParser
            }
        }
    }
}
