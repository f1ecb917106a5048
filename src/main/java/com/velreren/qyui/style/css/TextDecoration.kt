/*
 * Defines the text-decoration style, which maps CSS text such as "underline" to a Decoration
 * value. parse logs each value text and then matches it against three keywords, falling back to
 * NONE. equals compares decorations by ordinal. The private Parser singleton keeps a text-keyed
 * pool of TextDecoration objects, creates new ones and stores them in StyleSet.textDecoration.
 */
package com.velreren.qyui.style.css

import android.text.TextUtils
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Decoration
import com.norvabex.unionsdk.util.LogUtils2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 文本装饰线：下划线、上划线、删除线
 */
class TextDecoration : AbsStyle<Decoration?>, Serializable {
    companion object {
        private const val serialVersionUID = 1L
        private val TAG_NONE = "none"
        private val TAG_UNDERLINE = "underline"
        private val TAG_OVERLINE = "overline"
        private val TAG_THROUGHLINE = "line-through"
        /**
         * Created with the default capacity, unlike the sized pools of the other style classes.
         */
        private var TEXTDECORATIONPOOL = ConcurrentHashMap<String, TextDecoration>()

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getParser()
        }
    }

    constructor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : super(name, cssValueText, styleProvider)

    override fun equals(obj: Any?): Boolean {
        // Two TextDecoration objects are equal when their decorations have the same ordinal,
        // whatever their property names or source text. Either attribute being null throws through
        // !!.
        return if (obj is TextDecoration) {
            obj.attribute!!.ordinal == attribute!!.ordinal
        } else {
            // Anything that is not a TextDecoration falls back to the inherited comparison.
            super.equals(obj)
        }
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun parse(cssValueText: String): Decoration? {
        LogUtils2.debug("TextDecoration", cssValueText)
        // Matching is exact and case-sensitive: "Underline" and " underline" both give NONE.
        // TAG_NONE is never compared, so "none" and all unknown text reach NONE through the final
        // branch.
        return if (TextUtils.equals(TAG_UNDERLINE, cssValueText)) {
            Decoration.UNDERLINE
        } else if (TextUtils.equals(TAG_OVERLINE, cssValueText)) {
            Decoration.OVERLINE
        } else if (TextUtils.equals(TAG_THROUGHLINE, cssValueText)) {
            Decoration.THROUGHLINE
        } else Decoration.NONE
    }

    private class Parser : AbsAttributeParser<TextDecoration>() {
        companion object {
            private var sParser: Parser = Parser()
            fun getParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, TextDecoration>? {
            // This pool is a var, but nothing shown ever replaces it.
            return TEXTDECORATIONPOOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: TextDecoration) {
            styleSet.textDecoration = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): TextDecoration {
            return TextDecoration(name, content, styleProvider)
        }
    }
}
