/*
 * Maps an align-items text value to a Yoga alignment and stores the result on a StyleSet. The
 * private Parser gives the base parser three hooks: the pool map, a factory that builds a
 * FlexAlignItemStyle from a name and text, and a setter that writes it to styleSet.flexAlignItem.
 * parse does the text-to-YogaAlign mapping, and callers reach the parser only through
 * obtainParser.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexAlignItemStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<YogaAlign>(name, cssValueText, styleProvider), Serializable {
    private class Parser() : AbsAttributeParser<FlexAlignItemStyle>() {
        override fun getPool(): MutableMap<String, FlexAlignItemStyle>? {
            return ALIGNPOOL
        }

        override fun newInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FlexAlignItemStyle {
            return FlexAlignItemStyle(name, content, styleProvider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexAlignItemStyle) {
            styleSet.flexAlignItem = attribute
        }

        companion object {
            private var sParser: Parser = Parser()
            val parser: Parser
                get() = sParser
        }
    }

    /**
     * Matching is exact and case-sensitive, and multiword values use underscores: "flex_start"
     * gives FLEX_START, but "flex-start" or "Center" return null.
     */
    override fun parse(cssValueText: String): YogaAlign? {
        if ("auto" == cssValueText) {
            return YogaAlign.AUTO
        } else if ("flex_start" == cssValueText) {
            return YogaAlign.FLEX_START
        } else if ("center" == cssValueText) {
            return YogaAlign.CENTER
        } else if ("flex_end" == cssValueText) {
            return YogaAlign.FLEX_END
        } else if ("stretch" == cssValueText) {
            return YogaAlign.STRETCH
        } else if ("baseline" == cssValueText) {
            return YogaAlign.BASELINE
        }
        return null
    }

    companion object {
        /**
         * Shared by every Parser call for this style and separate from the align-self pool; 32 is
         * only an initial capacity.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexAlignItemStyle>(32)
        private const val serialVersionUID = 1L
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.parser
        }
    }
}
