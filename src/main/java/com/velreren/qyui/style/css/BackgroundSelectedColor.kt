/*
 * Models the background color shown after selection as a Color style. Its single Parser gives the
 * base parser a shared concurrent pool, creates BackgroundSelectedColor objects on demand and
 * writes each one into StyleSet.backgroundSelectedColor. It works like the pressed-ripple color
 * class and differs only in its pool and target field.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * selected 后背景的颜色
 */
class BackgroundSelectedColor(name: String, cssValueText: String, provider: IStyleProvider?) : Color(name, cssValueText, provider), Serializable {

    companion object {
        private const val serialVersionUID: Long = 1
        /**
         * The capacity of 32 only sets the initial size of the map, which grows as more entries
         * are added.
         */
        private val COLORPOOL = ConcurrentHashMap<String, BackgroundSelectedColor>(32)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> = Parser.parser
    }


    private class Parser : AbsAttributeParser<BackgroundSelectedColor>() {
        companion object {
            private var sParser: Parser = Parser()

            val parser: Parser
                get() {
                    return sParser
                }
        }

        override fun getPool(): MutableMap<String, BackgroundSelectedColor>? {
            return COLORPOOL
        }

        /**
         * The assignment replaces any selected color already set on this StyleSet.
         */
        override fun loadAttribute(styleSet: StyleSet, attribute: BackgroundSelectedColor) {
            styleSet.backgroundSelectedColor = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): BackgroundSelectedColor {
            return BackgroundSelectedColor(name, content, provider)
        }

    }
}
