/*
 * Maps an align-self text value to a Yoga alignment and stores it in styleSet.flexAlignSelf. It
 * uses the same keyword table as align-items but keeps its own pool and writes a different
 * StyleSet field, so the two properties never share instances. The private Parser supplies the
 * pool, the factory and the setter to the base parser, and obtainParser is its only public entry
 * point.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexAlignSelfStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<YogaAlign>(name, cssValueText, styleProvider), Serializable {
    private class Parser() : AbsAttributeParser<FlexAlignSelfStyle>() {
        override fun getPool(): MutableMap<String, FlexAlignSelfStyle>? {
            return ALIGNPOOL
        }

        override fun newInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FlexAlignSelfStyle {
            return FlexAlignSelfStyle(name, content, styleProvider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexAlignSelfStyle) {
            styleSet.flexAlignSelf = attribute
        }

        companion object {
            private var sParser: Parser = Parser()
            val parser: Parser
                get() = sParser
        }
    }

    /**
     * Same keywords as align-items, matched exactly: "baseline" gives BASELINE, while "Baseline"
     * or "flex-end" fall through to null.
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
         * Private to this companion, so it holds only FlexAlignSelfStyle entries; 32 is a starting
         * capacity, not a limit.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexAlignSelfStyle>(32)
        private const val serialVersionUID = 1L
        /**
         * Exposed as a static so Java code can fetch the parser without going through Companion.
         */
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.parser
        }
    }
}
