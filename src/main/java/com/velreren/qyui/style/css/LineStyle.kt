/*
 * Maps a CSS line keyword to a Line value for dotted, dashed or solid drawing. obtainParser
 * returns one shared Parser, which builds instances through the constructor. The parse and valid
 * overrides define how text becomes a Line and when the result counts.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Line
import java.io.Serializable

/**
 * CSS line style = solid, dotted, dashed
 */
open class LineStyle(name: String, cssValueText: String, provider: IStyleProvider?) : AbsStyle<Line?>(name, cssValueText, provider), Serializable {
    /**
     * Open class, so subclasses inherit this keyword mapping.
     */
    companion object {
        /**
         * The Serial version UID.
         */
        private const val serialVersionUID = 1L

        /**
         * 对象转换为Line的转换类
         */
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    /**
     * LineStyle转换类
     */
    private class Parser : AbsAttributeParser<LineStyle>() {
        companion object {
            /**
             * Created once with the companion; getInstance returns the same object every time.
             */
            private var sParser = Parser()

            fun getInstance(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, LineStyle>? {
            return null
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: LineStyle) {

        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): LineStyle {
            return LineStyle(name, content, provider)
        }
    }

    /**
     * @return 是否有效
     */
    override fun valid(): Boolean {
        return attribute != Line.UNKNOWN
    }

    override fun parse(cssValueText: String): Line? {
        // Matching is exact and case-sensitive: "dotted" gives DOTTED and "dashed" gives DASHED.
        // Any other text, such as "solid", "Dotted" or "double", gives SOLID.
        return if (cssValueText == "dotted") {
            Line.DOTTED
        } else if (cssValueText == "dashed") {
            Line.DASHED
        } else {
            Line.SOLID
        }
    }
}
