/*
 * Converts an overflow value text into a YogaOverflow constant and installs the resulting style on
 * a StyleSet through one shared parser. obtainParser returns that Parser. Its concurrent pool,
 * newInstance factory and loadAttribute together build FlexOverFlowStyle objects and assign them
 * to styleSet.flexOverFlowStyle. parse recognises three exact words and yields null for everything
 * else.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaOverflow
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexOverFlowStyle(name: String, cssValueText: String, provider: IStyleProvider?)
    : AbsStyle<YogaOverflow>(name, cssValueText, provider), Serializable {

    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }

        /**
         * A single concurrent map shared by all parser calls for this style; 32 is only its
         * starting capacity.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, FlexOverFlowStyle>(32)
        private const val serialVersionUID = 1L
    }

    private class Parser : AbsAttributeParser<FlexOverFlowStyle>() {

        companion object {
            var sParser: Parser = Parser()
        }

        override fun getPool(): MutableMap<String, FlexOverFlowStyle>? = ALIGNPOOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexOverFlowStyle) {
            styleSet.flexOverFlowStyle = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): FlexOverFlowStyle {
            return FlexOverFlowStyle(name, content, styleProvider)
        }
    }

    override fun parse(cssValueText: String): YogaOverflow? {
        // Only the lowercase words "visible", "hidden" and "scroll" are recognised; "auto",
        // "Hidden" or an empty string return null.
        return if ("visible" == cssValueText) {
            YogaOverflow.VISIBLE
        } else if ("hidden" == cssValueText) {
            YogaOverflow.HIDDEN
        } else if ("scroll" == cssValueText) {
            YogaOverflow.SCROLL
        } else {
            null
        }
    }
}
