/*
 * Defines the CSS shadow-padding style, whose value text takes the same four-side spacing form as
 * Padding and is turned into a Spacing. The private Parser singleton hands the shared
 * AbsAttributeParser the things it needs: a text-keyed pool of ShadowPadding objects, a factory
 * for new ones and the StyleSet slot they go into. Callers get that parser only through
 * obtainParser. Parsing runs parseCompletely on every call, with no text-keyed lookup of its own.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Spacing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * Description : 对应 css中的 shadow-padding 属性，内部使用 Spacing 类来表征
 *               其取值格式,具体参照 Padding
 */
class ShadowPadding : Padding, Serializable {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * Keys are strings and values are whole ShadowPadding objects, kept apart from the pools
         * of other style classes.
         */
        private val POOL = ConcurrentHashMap<String, ShadowPadding>(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*>{
            return Parser.getParser()
        }
    }

    constructor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : super(name, cssValueText, styleProvider)

    /**
     * Only one instance exists, held in sParser, so every caller of obtainParser shares the same
     * pool.
     */
    private class Parser : AbsAttributeParser<ShadowPadding>() {
        companion object {
            private var sParser: Parser = Parser()
            fun getParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, ShadowPadding>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: ShadowPadding) {
            // Writes to shadowPadding only, so a shadow-padding rule never changes the StyleSet's
            // ordinary padding.
            styleSet.shadowPadding = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): ShadowPadding {
            return ShadowPadding(name, content, styleProvider)
        }
    }

    /**
     * Parses the full text on each call. For example, "4 8" yields top 4 and right 8.
     */
    override fun parse(cssValueText: String): Spacing? {
        return parseCompletely(mCssPropertyName, cssValueText)
    }
}
