/*
 * Represents the pressed-state background color: parsing is inherited from Color, and the nested
 * Parser pools instances in its own COLORPOOL, creates them from name and content, and stores a
 * parsed one in StyleSet.backgroundPressedColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundPressedColor(name: String,cssValueText: String, provider: IStyleProvider?) : Color(
    name,
    cssValueText, provider
), Serializable {
    private class Parser : AbsAttributeParser<BackgroundPressedColor>() {
        override fun getPool(): MutableMap<String, BackgroundPressedColor>? {
            return COLORPOOL
        }

        override fun newInstance(name: String, content: String,provider: IStyleProvider?): BackgroundPressedColor {
            return BackgroundPressedColor(name, content, provider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: BackgroundPressedColor) {
            // This parser writes only to backgroundPressedColor, leaving backgroundColor to
            // BackgroundColor's parser.
            styleSet.backgroundPressedColor = attribute
        }

        companion object {
            private var sParser = Parser()
            val parser: Parser
                get() = sParser
        }
    }

    companion object {
        private val serialVersionUID = 1L
        /**
         * Kept apart from BackgroundColor's pool so entries of the two types never mix; 32 is just
         * the initial capacity of the concurrent map.
         */
        private val COLORPOOL =
            ConcurrentHashMap<String, BackgroundPressedColor>(32)

        /**
         * obtain the `AbsAttributeParser` instance for `BackgroundPressedColor`;
         *
         *
         * 获取文本[BackgroundPressedColor]属性解析器;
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
