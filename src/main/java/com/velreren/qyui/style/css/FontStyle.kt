/*
 * Turns a font-style CSS value into one of the android.graphics.Typeface style constants. A
 * private Parser builds instances, stores them in a shared concurrent pool and assigns the chosen
 * one to StyleSet.fontStyle. obtainParser returns a single Parser that is created once.
 */
package com.velreren.qyui.style.css

import android.graphics.Typeface
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FontStyle internal constructor(name: String, cssValue: String, provider: IStyleProvider?) : AbsStyle<Int>(name, cssValue, provider), Serializable {
    override fun parse(cssValueText: String): Int? {
        // Matching is exact and case-sensitive. "italic", "bold" and "bold-italic" map to their
        // Typeface constants. Anything else, such as "Italic" or an empty string, becomes
        // Typeface.NORMAL, so the result is never null.
        return if ("italic" == cssValueText) {
            Typeface.ITALIC
        } else if ("bold" == cssValueText) {
            Typeface.BOLD
        } else if ("bold-italic" == cssValueText) {
            Typeface.BOLD_ITALIC
        } else {
            Typeface.NORMAL
        }
    }

    private class Parser : AbsAttributeParser<FontStyle>() {
        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): FontStyle {
            return FontStyle(name, content, styleProvider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FontStyle) {
            styleSet.fontStyle = attribute
        }

        override fun getPool(): MutableMap<String, FontStyle> {
            return fontStylePool
        }

        companion object {
            /**
             * Created once when the companion initializes, so every obtainParser call returns this
             * same object.
             */
            private var sParser = Parser()
            val instance: Parser
                get() = sParser
        }
    }

    companion object {
        private const val serialVersionUID = 1L
        private var FONTSTYLEPOOL = ConcurrentHashMap<String, FontStyle>(64)

        /**
         * Names the JVM getter getFontStylePool; the Parser reads the pool through this property.
         */
        @get:JvmName("getFontStylePool")
        protected val fontStylePool: ConcurrentHashMap<String, FontStyle>
            protected get() = FONTSTYLEPOOL

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.instance
        }
    }
}
