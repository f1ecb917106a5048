/*
 * Represents the pressed-state ripple background color as a Color style and exposes one shared
 * parser for it. The parser gives its base class a concurrent pool of instances, builds new
 * instances from a name, a content string and an optional provider, and stores each result in the
 * StyleSet's backgroundPressedRippleColor slot.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 点击状态背景的颜色（此颜色为点击瞬间的color）
 */
class BackgroundPressedRippleColor(name: String, cssValueText: String, provider: IStyleProvider?) :
    Color(name, cssValueText, provider), Serializable {

    companion object {
        private const val serialVersionUID: Long = 1
        /**
         * Every call to the one Parser shares this pool; as a ConcurrentHashMap, it takes lookups
         * and inserts from several threads without extra locking.
         */
        private val COLORPOOL = ConcurrentHashMap<String, BackgroundPressedRippleColor>(32)

        /**
         * Returns the same Parser on every call; that Parser is created once, when the companion
         * initializes.
         */
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> = Parser.parser

    }

    private class Parser : AbsAttributeParser<BackgroundPressedRippleColor>() {
        companion object {
            private var sParser: Parser = Parser()

            val parser: Parser
                get() {
                    return sParser
                }
        }

        override fun getPool(): MutableMap<String, BackgroundPressedRippleColor>? {
            return COLORPOOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: BackgroundPressedRippleColor) {
            styleSet.backgroundPressedRippleColor = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): BackgroundPressedRippleColor {
            return BackgroundPressedRippleColor(name, content, provider)
        }
    }
}
