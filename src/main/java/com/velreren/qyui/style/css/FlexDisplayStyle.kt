/*
 * Maps a display text value to YogaDisplay and stores it on styleSet.flexDisplayStyle through the
 * private Parser's setter. Only "flex" and "none" are recognised. The Parser also supplies the
 * pool and a factory to the base parser, and obtainParser exposes it to callers.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaDisplay
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexDisplayStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<YogaDisplay>(name, cssValueText, styleProvider), Serializable {
    private class Parser() : AbsAttributeParser<FlexDisplayStyle>() {
        override fun getPool(): MutableMap<String, FlexDisplayStyle>? {
            return ALIGNPOOL
        }

        override fun newInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FlexDisplayStyle {
            return FlexDisplayStyle(name, content, styleProvider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexDisplayStyle) {
            styleSet.flexDisplayStyle = attribute
        }

        companion object {
            private var sParser: Parser = Parser()
            val parser: Parser
                get() = sParser
        }
    }

    /**
     * Any other text, such as "block" or "Flex", returns null because the match is exact.
     */
    override fun parse(cssValueText: String): YogaDisplay? {
        if ("flex" == cssValueText) {
            return YogaDisplay.FLEX
        } else if ("none" == cssValueText) {
            return YogaDisplay.NONE
        }
        return null
    }

    companion object {
        /**
         * Separate from the other flex pools; 32 is only an initial capacity.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexDisplayStyle>(32)
        /**
         * Changing this id makes instances serialized with the old value fail to deserialize.
         */
        private const val serialVersionUID = 1L
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.parser
        }
    }
}
