/*
 * Provides a border start color that parses like Color but keeps its own pool, its own singleton
 * Parser and its own validity rule. The Parser assigns each instance to StyleSet.borderStartColor,
 * and obtainParser here returns that Parser rather than Color's.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BorderStartColor(name: String, cssValueText: String, provider: IStyleProvider?) : Color(name, cssValueText, provider), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }

        private const val serialVersionUID = 1L
        /**
         * Kept apart from Color's pool, so the same key can map to a Color there and to a
         * BorderStartColor here.
         */
        private val COLORPOOL = ConcurrentHashMap<String, BorderStartColor>(32)
    }

    /**
     * A parsed color int of 0 counts as invalid; this replaces the inherited check.
     */
    override fun valid(): Boolean {
        return attribute.toInt() != 0
    }

    private class Parser : AbsAttributeParser<BorderStartColor>() {
        companion object {
            var sParser = Parser()
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: BorderStartColor) {
            styleSet.borderStartColor = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): BorderStartColor {
            return BorderStartColor(name, content, provider)
        }

        override fun getPool(): MutableMap<String, BorderStartColor>? {
            return BorderStartColor.Companion.COLORPOOL
        }

    }
}
