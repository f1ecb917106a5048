/*
 * Stores the drawing angle of a border gradient as an integer style. parse converts the text with
 * NumberUtils.parseInt, and valid() accepts only results of zero or more. A single Parser supplies
 * a shared concurrent pool, creates instances and writes them to StyleSet.borderGradientAngle.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 边框渐变的绘制角度，负值无效
 */
class BorderGradientAngle(name: String, cssValueText: String, provider: IStyleProvider?) : AbsStyle<Int>(name, cssValueText, provider), Serializable {
    /**
     * The bound is inclusive: an angle of 0 passes and an angle of -90 fails.
     */
    override fun valid(): Boolean {
        return attribute >= 0
    }

    /**
     * Returns whatever NumberUtils.parseInt yields; the declared return type allows null.
     */
    protected override fun parse(cssValueText: String): Int? {
        return NumberUtils.parseInt(cssValueText)
    }

    companion object {
        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, BorderGradientAngle>(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> = Parser.parser

    }

    private class Parser : AbsAttributeParser<BorderGradientAngle>() {
        companion object {
            private var sParser: Parser = Parser()
            val parser: Parser
                get() {
                    return sParser
                }
        }

        override fun getPool(): MutableMap<String, BorderGradientAngle>? {
            return POOL
        }

        /**
         * The assignment replaces any angle already set on this StyleSet.
         */
        override fun loadAttribute(styleSet: StyleSet, attribute: BorderGradientAngle) {
            styleSet.borderGradientAngle = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): BorderGradientAngle {
            return BorderGradientAngle(name, content, provider)
        }
    }


}
