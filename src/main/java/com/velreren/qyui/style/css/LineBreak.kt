/*
 * Holds an integer line-break value parsed from CSS text and stores it in a StyleSet's lineBreak
 * field. The shared Parser from obtainParser supplies the POOL map, creates instances and assigns
 * them. The valid override accepts only parsed numbers that are zero or greater.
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
 * CSS Line break.
 */
class LineBreak(name: String, cssValueText: String, provider: IStyleProvider?) : AbsStyle<Int?>(name, cssValueText, provider), Serializable {
    companion object {
        /**
         * The Serial version UID.
         */
        private const val serialVersionUID = 1L

        /**
         * 缓存
         */
        private val POOL: ConcurrentHashMap<String, LineBreak> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    /**
     * LineBreak的转换类
     */
    private class Parser : AbsAttributeParser<LineBreak>() {
        companion object {
            /**
             * Single Parser created when the companion initialises; obtainParser and getInstance
             * both hand out this object.
             */
            private var sParser = Parser()

            fun getInstance(): Parser {
                return sParser
            }
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: LineBreak) {
            styleSet.lineBreak = attribute
        }

        override fun getPool(): MutableMap<String, LineBreak>? {
            return POOL
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): LineBreak {
            return LineBreak(name, content, provider)
        }
    }

    /**
     * @return 是否有效
     */
    override fun valid(): Boolean {
        // If parsing yields 0 or 2 the style is valid, and if it yields -3 it is not. The !!
        // requires attribute to be non-null here, otherwise a NullPointerException is thrown.
        return attribute!! >= 0
    }

    /**
     * 解析为整数
     *
     * @param cssValueText css文本
     * @return 解析结果
     */
    override fun parse(cssValueText: String): Int? {
        // The result of NumberUtils.parseInt is stored as the attribute without further range
        // checks; the range is enforced only by valid.
        return NumberUtils.parseInt(cssValueText)
    }
}
