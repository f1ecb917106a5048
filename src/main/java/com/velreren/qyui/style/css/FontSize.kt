/*
 * Represents a CSS font size whose text is parsed into a Sizing and accepted only when the size is
 * non-negative. A private Parser creates instances, keeps them in a shared concurrent pool and
 * writes the chosen one into StyleSet.fontSize. obtainParser hands out that single Parser. A flag
 * holds back the inherited initStyle until this class's init block runs, so that setup happens
 * only after this class's own fields are set.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 字体大小
 */
class FontSize(name: String, cssValueText: String, styleProvider: IStyleProvider?, private val fontLevel: CssFontSizeLevelManager.FontSizeLevel)
    : AbsStyle<Sizing>(name, cssValueText, styleProvider), Serializable {

    /**
     * Stays false until the init block below runs, so any initStyle call that arrives earlier, for
     * example during superclass construction, skips the inherited setup.
     */
    private var isFinishInit = false

    /**
     * Takes part in equals and hashCode, so two sizes that match in the inherited fields but
     * differ in originalSize are not equal.
     */
    var originalSize: Int = 0

    init {
        if (!isFinishInit) {
            isFinishInit = true
            initStyle()
        }
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        if (!super.equals(obj)) {
            return false
        }
        val fontSize: FontSize = obj as FontSize
        // This is reached only after the class check and the inherited comparison both pass, so
        // originalSize decides the remaining case.
        return originalSize == fontSize.originalSize
    }

    /**
     * Get font size.
     *
     * @return size of font.
     */
    fun getSize(): Float {
        return attribute.size
    }


    override fun hashCode(): Int {
        // Mixes originalSize in to stay consistent with equals; for an inherited hash of 10 and
        // originalSize 14 the result is 10 * 31 + 14 = 324.
        return super.hashCode() * 31 + originalSize
    }

    override fun initStyle() {
        // Until the flag is set this call does nothing; once the init block sets it, the inherited
        // setup runs.
        if (!isFinishInit) {
            return
        }
        super.initStyle()
    }

    override fun valid(): Boolean {
        // Zero counts as valid; only a negative parsed size fails.
        return attribute.size >= 0
    }

    override fun parse(cssValueText: String): Sizing? {
        return Sizing.obtain(cssValueText, true)
    }

    /**
     * Css Parser.
     */
    private class Parser : AbsAttributeParser<FontSize>() {

        override fun getPool(): MutableMap<String, FontSize> {
            return fontSizePool
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FontSize) {
            styleSet.fontSize = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): FontSize {
            return FontSize(name, content, styleProvider, fontLevel)
        }

        companion object {

            private var sParser = Parser()

            val instance: Parser
                get() = sParser

        }
    }

    companion object {
        private const val serialVersionUID = 1L

        /**
         * Shared by every FontSize that goes through the Parser, keyed by string and concurrent so
         * that threads can use it together; the initial capacity is 32.
         */
        private var FONTSIZEPOOL = ConcurrentHashMap<String, FontSize>(32)

        protected val fontSizePool: ConcurrentHashMap<String, FontSize>
            get() = FONTSIZEPOOL

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.instance
        }
    }

}
