/*
 * Holds the y coordinate of a gradient center, parsed as a float from its CSS text and accepted
 * only when non-negative. A private Parser builds instances, pools them by string and writes the
 * chosen one into StyleSet.gradientCenterY. obtainParser returns that single Parser.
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
 * 效果：控制渐变中心的y坐标
 */
class GradientCenterY(name: String, cssValueText: String, styleProvider: IStyleProvider?)
    : AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {

    /**
     * 0 passes, and any negative parsed value such as -0.25 fails.
     */
    override fun valid(): Boolean = attribute >= 0

    override fun parse(cssValueText: String): Float? {
        // The text and 0.5f both go to NumberUtils.parseFloat, and the float it returns is what
        // valid() checks.
        return NumberUtils.parseFloat(cssValueText, 0.5f)
    }

    private class Parser : AbsAttributeParser<GradientCenterY>() {

        override fun getPool(): MutableMap<String, GradientCenterY> {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: GradientCenterY) {
            styleSet.gradientCenterY = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): GradientCenterY {
            return GradientCenterY(name, content, styleProvider)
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
         * Shared by all GradientCenterY instances from the Parser; the initial capacity is 8.
         */
        private val POOL = ConcurrentHashMap<String, GradientCenterY>(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.instance
        }
    }
}
