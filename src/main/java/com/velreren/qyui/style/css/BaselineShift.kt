/*
 * Holds the baseline shift, a correction value for aligning text lines, as a Size style. Its one
 * Parser supplies a shared concurrent pool, builds BaselineShift values from a name, a content
 * string and an optional provider, and assigns each result to StyleSet.baselineShift.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 字体行对齐辅助修正值
 */
class BaselineShift(name: String, cssValueText: String, provider: IStyleProvider?) : Size(name, cssValueText, provider), Serializable {

    companion object {
        private const val serialVersionUID: Long = 1
        /**
         * The initial capacity of 256 is larger than the 32 that the color pools use, and any
         * capacity still grows on demand.
         */
        private val POOL = ConcurrentHashMap<String, BaselineShift>(256)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> = Parser.parser

    }

    private class Parser : AbsAttributeParser<BaselineShift>() {
        companion object {
            private var sParser: Parser = Parser()
            val parser: Parser
                get() {
                    return sParser
                }
        }

        override fun getPool(): MutableMap<String, BaselineShift>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: BaselineShift) {
            styleSet.baselineShift = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): BaselineShift {
            return BaselineShift(name, content, provider)
        }
    }
}
