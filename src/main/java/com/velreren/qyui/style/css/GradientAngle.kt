/*
 * Holds a gradient angle parsed as an integer from its CSS text and accepted only when
 * non-negative. Its private Parser creates instances, keeps them in a concurrent pool and sets the
 * chosen one as StyleSet.gradientAngle. obtainParser returns the one Parser instance.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 渐变角度
 */
class GradientAngle(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : AbsStyle<Int>(name, cssValueText, styleProvider), Serializable {

    /**
     * A parsed angle such as -45 fails this check, while 0 and 90 pass.
     */
    override fun valid(): Boolean = attribute >= 0

    override fun parse(cssValueText: String): Int? {
        // Parsing is handed to NumberUtils.parseInt, so how text that is not a number turns out
        // depends on that helper.
        return NumberUtils.parseInt(cssValueText)
    }

    private class Parser : AbsAttributeParser<GradientAngle>() {

        override fun getPool(): MutableMap<String, GradientAngle> {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: GradientAngle) {
            styleSet.gradientAngle = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): GradientAngle {
            return GradientAngle(name, content, styleProvider)
        }

        companion object {

            private var sParser = Parser()

            val instance: Parser
                get() = sParser

        }
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Shared by all instances the Parser produces and returned from its getPool; the initial
         * capacity is 8.
         */
        private val POOL = ConcurrentHashMap<String, GradientAngle>(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.instance
        }
    }
}
