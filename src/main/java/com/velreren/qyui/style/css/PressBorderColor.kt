/*
 * Reuses BorderColor's value handling for the pressed border color. The private singleton Parser
 * builds PressBorderColor objects, returns this file's own pool, and assigns each result to
 * StyleSet.pressBorderColor.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressBorderColor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : BorderColor(name, cssValueText, styleProvider), Serializable {

    /**
     * Private, so callers only see it through obtainParser, typed as AbsAttributeParser<*>; the
     * single instance is held in sParser.
     */
    private class Parser : AbsAttributeParser<PressBorderColor>() {
        override fun getPool(): MutableMap<String, PressBorderColor>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: PressBorderColor) {
            styleSet.pressBorderColor = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): PressBorderColor {
            return PressBorderColor(name, content, styleProvider)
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
            // Returns the same Parser object on every call; it is created when Parser's companion
            // is first loaded.
            return Parser.getParser()
        }

        private const val serialVersionUID = 1L
        private val POOL = ConcurrentHashMap<String, PressBorderColor>(32)
    }
}
