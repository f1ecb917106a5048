/*
 * Defines the font-color style as a Color subclass that adds its own validity rule but inherits
 * parsing from Color. obtainParser returns the shared Parser. That parser exposes the String-keyed
 * COLORPOOL, builds instances through newInstance and assigns one to styleSet.fontColor in
 * loadAttribute.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FontColor : Color, Serializable {

    companion object ParserFactory {
        private const val serialVersionUID = 1L
        private val COLORPOOL: ConcurrentHashMap<String, FontColor> = ConcurrentHashMap(32)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSharedParser()
        }
    }

    constructor(name: String, cssValueText: String, provider: IStyleProvider?): super(name, cssValueText, provider)

    override fun valid(): Boolean {
        // Only a color value of exactly 0 is rejected; every other integer, including negative
        // ones, counts as valid.
        return attribute != 0
    }

    private class Parser : AbsAttributeParser<FontColor>() {
        override fun getPool(): MutableMap<String, FontColor>? = COLORPOOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FontColor) {
            styleSet.fontColor = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): FontColor {
            return FontColor(name, content, provider)
        }

        companion object {
            /**
             * Made once with the companion, and getSharedParser always returns this same object.
             */
            private var sParser: Parser = Parser()

            fun getSharedParser(): Parser {
                return sParser
            }
        }
    }
}
