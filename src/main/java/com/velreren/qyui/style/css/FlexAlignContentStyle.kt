/*
 * Maps flex align-content keywords to Yoga's YogaAlign and assigns the result to
 * StyleSet.flexAlignContent. parse turns the value text into an enum constant. The private
 * singleton Parser, returned by obtainParser, builds instances, pools them and stores them on the
 * StyleSet.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexAlignContentStyle(name: String, cssValueText: String, provider: IStyleProvider?) : AbsStyle<YogaAlign>(name, cssValueText, provider), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }

        private val serialVersionUID = 1L
        /**
         * Holds FlexAlignContentStyle instances only; 32 is the starting capacity, not a limit.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexAlignContentStyle>(32)
    }

    /**
     * Matching is exact and case-sensitive, and the keywords use underscores. So "flex_start" maps
     * to FLEX_START, while "flex-start", "Center" or " center" fall through to null, as does any
     * unlisted word.
     */
    override fun parse(cssValueText: String): YogaAlign? {
        return if (cssValueText == "auto") {
            YogaAlign.AUTO
        } else if (cssValueText == "flex_start") {
            YogaAlign.FLEX_START
        } else if (cssValueText == "center") {
            YogaAlign.CENTER
        } else if (cssValueText == "flex_end") {
            YogaAlign.FLEX_END
        } else if (cssValueText == "stretch") {
            YogaAlign.STRETCH
        } else if (cssValueText == "baseline") {
            YogaAlign.BASELINE
        } else null
    }

    private class Parser : AbsAttributeParser<FlexAlignContentStyle>() {
        companion object {
            var sParser = Parser()
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexAlignContentStyle) {
            styleSet.flexAlignContent = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): FlexAlignContentStyle {
            return FlexAlignContentStyle(name, content, provider)
        }

        override fun getPool(): MutableMap<String, FlexAlignContentStyle>? {
            return ALIGNPOOL
        }
    }
}
