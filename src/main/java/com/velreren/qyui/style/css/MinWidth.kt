/*
 * Represents min-width as a Size, reusing Size's parsing and adding its own cache and StyleSet
 * slot. obtainParser returns the single Parser, which exposes MIN_WIDTH_POOL, builds MinWidth
 * instances and assigns each one to styleSet.minWidth.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * CSS min-width to describe View minimum width.
 */
class MinWidth(name: String, cssValueText: String, provider: IStyleProvider?) : Size(name, cssValueText, provider), Serializable {
    companion object {
        /**
         * The Serial version UID.
         */
        private const val serialVersionUID = 1L

        /**
         * 缓存
         */
        private val MIN_WIDTH_POOL: ConcurrentHashMap<String, MinWidth> = ConcurrentHashMap(8)

        /**
         * 获取MinWidth的转换类
         */
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    /**
     * MinWidth的转换类
     */
    private class Parser : AbsAttributeParser<MinWidth>() {
        companion object {
            /**
             * Created once when the companion loads, and the same instance is returned by
             * getInstance and obtainParser.
             */
            private var sParser = Parser()

            fun getInstance(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, MinWidth>? {
            return MIN_WIDTH_POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: MinWidth) {
            styleSet.minWidth = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): MinWidth {
            return MinWidth(name, content, provider)
        }
    }
}
