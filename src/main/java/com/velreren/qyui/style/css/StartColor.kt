/*
 * Defines the start-color style, which builds on Color and is registered with the style system
 * through a private Parser singleton. The parser keeps a text-keyed pool of StartColor objects,
 * creates new ones and stores them in StyleSet.startColor. valid adds a rule that a parsed colour
 * of 0 counts as unset.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 起始颜色，颜色值为 0 时视为无效
 */
class StartColor : Color, Serializable {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * Keyed by value text, so repeated colour strings can share one StartColor.
         */
        private val POOL = ConcurrentHashMap<String, StartColor>(32)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getParser()
        }
    }

    constructor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : super(name, cssValueText, styleProvider)

    override fun valid(): Boolean {
        // If attribute is null, !! throws a NullPointerException instead of returning false. Any
        // non-zero int, including negative ones, is valid.
        return attribute!!.toInt() != 0
    }

    private class Parser : AbsAttributeParser<StartColor>() {
        companion object {
            private var sParser: Parser = Parser()
            fun getParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, StartColor>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: StartColor) {
            // Only the start-colour slot is written.
            styleSet.startColor = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): StartColor {
            return StartColor(name, content, styleProvider)
        }
    }
}
