/*
 * Turns an alignment keyword from a CSS-like value into an Aligning value. The nested Parser plugs
 * Align into AbsAttributeParser: it supplies the shared ALIGNPOOL map, builds new Align instances
 * from a name and content, and writes a parsed instance into StyleSet.align. obtainParser exposes
 * the single Parser instance.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Aligning
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class Align(name: String, cssValueText: String,provider: IStyleProvider?) : AbsStyle<Aligning?>(name, cssValueText,provider), Serializable {
    private class Parser : AbsAttributeParser<Align>() {
        override fun getPool(): MutableMap<String, Align>? {
            return ALIGNPOOL
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): Align {
            return Align(name, content,provider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: Align) {
            styleSet.align=attribute
        }

        companion object {
            private var sParser = Parser()
            val parser: Parser
                get() = sParser
        }
    }

    /**
     * Matching is exact and case-sensitive with no trimming, so "center" gives CENTER while
     * "Center" or " center" fall through to null.
     */
    override fun parse(cssValueText: String): Aligning? {
        var value = cssValueText
        if ("center" == value) {
            return Aligning.CENTER
        } else if ("left" == value) {
            return Aligning.LEFT
        } else if ("right" == value) {
            return Aligning.RIGHT
        } else if ("top" == value) {
            return Aligning.TOP
        } else if ("bottom" == value) {
            return Aligning.BOTTOM
        }
        return null
    }

    companion object {
        private val serialVersionUID = 1L
        /**
         * Pool handed to the parser through getPool; ConcurrentHashMap lets several threads read
         * and add entries, and 32 is only the initial capacity.
         */
        private val ALIGNPOOL = ConcurrentHashMap<String, Align>(32)
        /**
         * obtain the `AbsAttributeParser` instance for `Align`;
         *
         * 获取文本[Align] 属性解析器;
         *
         * @see AbsAttributeParser
         *
         * @return parser [AbsAttributeParser] 解析器
         */
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.parser
        }
    }
}
