/*
 * Represents max-width as a Size, reusing Size's parsing and adding a dedicated cache and StyleSet
 * slot. The one Parser from obtainParser returns MAX_WIDTH_POOL as its pool, constructs new
 * MaxWidth instances and assigns them to styleSet.maxWidth.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * CSS max-width to describe View maximum width.
 *
 */
class MaxWidth(name: String, cssValueText: String, provider: IStyleProvider?) : Size(name, cssValueText, provider), Serializable {
    companion object {
        /**
         * The Serial version UID.
         */
        private const val serialVersionUID = 1L

        /**
         * 缓存
         */
        private val MAX_WIDTH_POOL: ConcurrentHashMap<String, MaxWidth> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    /**
     * 解析max-width的转换类
     */
    private class Parser : AbsAttributeParser<MaxWidth>() {
        companion object {
            /**
             * Built once with the companion; getInstance never creates a second Parser.
             */
            private var sParser = Parser()

            fun getInstance(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, MaxWidth>? {
            return MAX_WIDTH_POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: MaxWidth) {
            styleSet.maxWidth = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): MaxWidth {
            return MaxWidth(name, content, provider)
        }
    }
}
