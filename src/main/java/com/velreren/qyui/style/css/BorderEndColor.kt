/*
 * Models the border color on the end side as a Color style that counts as invalid when its parsed
 * value is 0. A single Parser supplies a shared concurrent pool, creates instances and assigns
 * them to StyleSet.borderEndColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 结束侧边框颜色，为 0 时无效
 */
class BorderEndColor(name: String, cssValueText: String, provider: IStyleProvider?) : Color(name, cssValueText, provider), Serializable {


    /**
     * Only an attribute equal to 0 is rejected; every other value passes, negative ones included.
     */
    override fun valid(): Boolean {
        return attribute != 0
    }


    companion object {

        private const val serialVersionUID: Long = 1
        private val COLORPOOL = ConcurrentHashMap<String, BorderEndColor>(32)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> = Parser.parser

    }

    private class Parser : AbsAttributeParser<BorderEndColor>() {
        companion object {
            private var sParser: Parser = Parser()
            val parser: Parser
                get() {
                    return sParser
                }
        }

        /**
         * The companion holds this map, so every caller of this parser shares its entries.
         */
        override fun getPool(): MutableMap<String, BorderEndColor>? {
            return COLORPOOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: BorderEndColor) {
            styleSet.borderEndColor = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): BorderEndColor {
            return BorderEndColor(name, content, provider)
        }

    }


}
