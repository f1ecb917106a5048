/*
 * Gives the pressed color its own type on top of Color. The private singleton Parser builds
 * PressedColor instances, exposes a dedicated concurrent pool, and assigns each result to
 * StyleSet.pressedColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressedColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Color(name, cssValueText, styleProvider), Serializable {

    private class Parser : AbsAttributeParser<PressedColor>() {
        override fun getPool(): MutableMap<String, PressedColor>? {
            return POOL
        }

        /**
         * A plain assignment, so loading a second PressedColor into the same set discards the
         * first.
         */
        override fun loadAttribute(styleSet: StyleSet, attribute: PressedColor) {
            styleSet.pressedColor = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): PressedColor {
            return PressedColor(name, content, styleProvider)
        }

        companion object {
            private val sParser = Parser()

            fun getParser(): Parser {
                return sParser
            }
        }
    }

    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getParser()
        }

        private const val serialVersionUID = 1L
        /**
         * Private to the companion, so every lookup through the one Parser shares it. 32 is the
         * starting capacity, not a limit.
         */
        private val POOL = ConcurrentHashMap<String, PressedColor>(32)
    }
}
