/*
 * Converts a justify-content value text into a YogaJustify constant and lets one shared parser
 * create these styles and put them on a StyleSet. obtainParser hands out that single Parser. The
 * Parser supplies the concurrent pool, builds new instances through the constructor, and writes a
 * finished style into styleSet.flexJustifyContentStyle. parse turns the text into the enum value,
 * or null when the text is not recognised.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaJustify
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexJustifyContentStyle(name: String, cssValueText: String, provider: IStyleProvider?)
    : AbsStyle<YogaJustify>(name, cssValueText, provider), Serializable {

    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            // Every call returns the same Parser held in the nested companion, so all callers
            // share one parser and, through it, one pool.
            return Parser.sParser
        }

        /**
         * Shared by every parser call on any thread; ConcurrentHashMap allows concurrent reads and
         * writes, and 32 is only its starting capacity.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexJustifyContentStyle>(32)
        private const val serialVersionUID = 1L
    }

    private class Parser : AbsAttributeParser<FlexJustifyContentStyle>() {

        companion object {
            var sParser: Parser = Parser()
        }

        override fun getPool(): MutableMap<String, FlexJustifyContentStyle>? = ALIGNPOOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexJustifyContentStyle) {
            styleSet.flexJustifyContentStyle = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexJustifyContentStyle {
            return FlexJustifyContentStyle(name, content, styleProvider)
        }
    }

    override fun parse(cssValueText: String): YogaJustify? {
        // Matching is exact and case-sensitive with underscores, so "flex_start" gives FLEX_START,
        // while "flex-start", "Center" or an empty string all fall through to null.
        return if ("flex_start" == cssValueText) {
            YogaJustify.FLEX_START
        } else if ("center" == cssValueText) {
            YogaJustify.CENTER
        } else if ("flex_end" == cssValueText) {
            YogaJustify.FLEX_END
        } else if ("space_between" == cssValueText) {
            YogaJustify.SPACE_BETWEEN
        } else if ("space_around" == cssValueText) {
            YogaJustify.SPACE_AROUND
        } else {
            null
        }
    }
}
