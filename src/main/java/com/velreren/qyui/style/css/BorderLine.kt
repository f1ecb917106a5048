/*
 * Ties a border-line value into the style-parsing framework. BorderLine takes all of its parsing
 * from LineStyle. A private singleton Parser, reached through obtainParser, builds instances with
 * newInstance and supplies a shared concurrent pool from getPool. Because obtainParser is
 * @JvmStatic, Java code can call it directly on BorderLine.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BorderLine(name: String, cssValueText: String, provider: IStyleProvider?) : LineStyle(name, cssValueText, provider), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.sParser
        }
        private const val serialVersionUID = 1L
        /**
         * One map, handed out by every getPool call; 32 is only its starting capacity, not a
         * limit.
         */
        protected var BORDERLINEPOOL = ConcurrentHashMap<String, BorderLine>(32)
    }

    private class Parser : AbsAttributeParser<BorderLine>() {
        companion object {
            var sParser = Parser()
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: BorderLine) {
            // nothing is applied to the style set
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): BorderLine {
            return BorderLine(name, content, provider)
        }

        override fun getPool(): MutableMap<String, BorderLine>? {
            return BORDERLINEPOOL
        }
    }
}
