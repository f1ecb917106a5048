/*
 * Represents a background color style: value parsing comes entirely from Color, and the nested
 * Parser pools instances in COLORPOOL, creates them from name and content, and assigns a parsed
 * one to StyleSet.backgroundColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundColor(name: String,cssValueText: String, provider: IStyleProvider?): Color(name,cssValueText, provider), Serializable {
    private class Parser : AbsAttributeParser<BackgroundColor>() {
        override fun getPool(): MutableMap<String, BackgroundColor>? {
            return COLORPOOL
        }

        override fun newInstance(name: String, content: String,provider: IStyleProvider?): BackgroundColor {
            return BackgroundColor(name, content, provider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: BackgroundColor) {
            styleSet.backgroundColor = attribute
        }

        companion object {
            /**
             * One Parser instance is created with this companion and returned by every
             * obtainParser call.
             */
            private var sParser = Parser()
            val parser: Parser
                get() = sParser
        }
    }

    companion object {
        private val serialVersionUID = 1L
        /**
         * A separate map from the other color types' pools, so a BackgroundColor entry never comes
         * back where a BackgroundPressedColor is expected; 128 is the starting capacity.
         */
        private val COLORPOOL = ConcurrentHashMap<String, BackgroundColor>(128)

        /**
         * obtain the `AbsAttributeParser` instance for `BackgroundColor`;
         *
         *
         * 获取文本[BackgroundColor]属性解析器;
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
