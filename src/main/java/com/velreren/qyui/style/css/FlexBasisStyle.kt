/*
 * Registers flex-basis as a Size. The value parsing is inherited from Size, and this class adds
 * only the Parser wiring: a pool, a factory, and the setter for styleSet.flexBasisStyle.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * There is no parse override, so flex-basis accepts exactly the text that Size accepts.
 */
class FlexBasisStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    Size(name, cssValueText, styleProvider), Serializable {
    private class Parser : AbsAttributeParser<FlexBasisStyle>() {
        override fun getPool(): MutableMap<String, FlexBasisStyle>? {
            return HEIGHTPOOL
        }

        override fun newInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FlexBasisStyle {
            return FlexBasisStyle(name, content, styleProvider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexBasisStyle) {
            styleSet.flexBasisStyle = attribute
        }

        companion object {
            private var sParser: Parser = Parser()
            val parser: Parser
                get() = sParser
        }
    }

    companion object {
        /**
         * Holds FlexBasisStyle instances only and is private to this companion; 256 is an initial
         * capacity, not a cap.
         */
        private val HEIGHTPOOL = ConcurrentHashMap<String, FlexBasisStyle>(256)
        private const val serialVersionUID = 1L
        /**
         * Returns the one Parser instance held by Parser's companion, typed as
         * AbsAttributeParser<*> because Parser is private.
         */
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.parser
        }
    }
}
