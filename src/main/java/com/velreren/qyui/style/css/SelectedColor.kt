/*
 * Gives the selected color its own type on top of Color. The private singleton Parser builds
 * SelectedColor instances, hands out a dedicated concurrent pool, and assigns each result to
 * StyleSet.selectedColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * Value parsing is inherited from Color; only the type and the target field differ from
 * PressedColor.
 */
class SelectedColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : Color(name, cssValueText, styleProvider), Serializable {

    private class Parser : AbsAttributeParser<SelectedColor>() {
        override fun getPool(): MutableMap<String, SelectedColor>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: SelectedColor) {
            styleSet.selectedColor = attribute
        }

        /**
         * Returns a new object on every call and does not look in POOL itself.
         */
        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): SelectedColor {
            return SelectedColor(name, content, styleProvider)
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
        private val POOL = ConcurrentHashMap<String, SelectedColor>(32)
    }
}
