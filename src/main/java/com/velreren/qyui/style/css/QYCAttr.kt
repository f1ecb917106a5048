/*
 * Carries a raw string attribute that has no single StyleSet field of its own. parse keeps the CSS
 * text unchanged, and the private singleton Parser collects each QYCAttr into a ThemeAttributes
 * container on the StyleSet, creating that container on first use. The parser also marks itself as
 * the QYC attribute parser through isQYCAttrParser.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.component.attr.IQYCAttr
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.ThemeAttributes
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class QYCAttr(name: String, cssValueText: String, styleProvider: IStyleProvider?) : AbsStyle<String>(name, cssValueText, styleProvider), Serializable, IQYCAttr<String> {
    override val qycAttribute: String?
        get() = attribute

    override fun parse(cssValueText: String): String? {
        return cssValueText
    }

    private class Parser : AbsAttributeParser<QYCAttr>() {
        override fun getPool(): MutableMap<String, QYCAttr>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: QYCAttr) {
            // Creates the container lazily with the set's themeName, so a set with no QYCAttr
            // keeps mQYCStyleSet null. Later attributes are added to the same container instead of
            // replacing one another.
            if (styleSet.mQYCStyleSet == null) {
                styleSet.mQYCStyleSet = ThemeAttributes(styleSet.themeName)
            }
            // The ?. call is needed because mQYCStyleSet is a mutable property, which Kotlin
            // cannot smart-cast after the null check.
            styleSet.mQYCStyleSet?.addAttribute(attribute)
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): QYCAttr {
            return QYCAttr(name, content, styleProvider)
        }

        /**
         * Returns true, while the other parsers in these files do not override it.
         */
        override fun isQYCAttrParser(): Boolean {
            return true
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
        private val POOL = ConcurrentHashMap<String, QYCAttr>(32)
    }

}
