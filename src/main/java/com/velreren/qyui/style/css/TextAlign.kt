/*
 * Defines the text-align style, a kind of Align, and registers it with the style system through a
 * private Parser singleton. The parser reaches its text-keyed pool of TextAlign objects through
 * the textAlignPool getter, creates new TextAlign objects and puts them into StyleSet.textAlign.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 文本对齐方式
 */
class TextAlign : Align, Serializable {
    companion object {
        private const val serialVersionUID = 1L
        /**
         * Holds only TextAlign objects, separate from any pool Align may keep for other alignment
         * styles.
         */
        private val TEXTALIGNPOOL: ConcurrentHashMap<String, TextAlign> = ConcurrentHashMap(8)

        /**
         * Returns the same map each time, so every reader of textAlignPool sees the shared
         * contents of TEXTALIGNPOOL.
         */
        protected val textAlignPool: ConcurrentHashMap<String, TextAlign>
            get() = TEXTALIGNPOOL

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getParser()
        }
    }

    constructor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : super(name, cssValueText, styleProvider)

    private class Parser : AbsAttributeParser<TextAlign>() {
        companion object {
            /**
             * Created once, so every caller of obtainParser works with the same parser and pool.
             */
            private var sParser: Parser = Parser()
            fun getParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, TextAlign>? {
            // Goes through the getter rather than reading TEXTALIGNPOOL directly; both refer to
            // the same map.
            return textAlignPool
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: TextAlign) {
            styleSet.textAlign = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): TextAlign {
            return TextAlign(name, content, styleProvider)
        }
    }
}
