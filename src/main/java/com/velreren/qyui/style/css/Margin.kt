/*
 * Declares the margin style as a Space whose value handling is inherited, adding only its own
 * cache and the StyleSet slot it fills. The single Parser returned by obtainParser hands POOL to
 * the base parser, builds instances with the constructor and assigns each one to styleSet.margin.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * An attribute class to describe Margin area.
 *
 */
class Margin(name: String, cssValueText: String, provider: IStyleProvider?) : Space(name, cssValueText, provider), Serializable {
    companion object {
        /**
         * The Serial version UID.
         */
        private const val serialVersionUID = 1L

        /**
         * Starts with room for 1024 entries, far larger than the 8-entry maps used by MaxWidth and
         * MinWidth; it is shared by every thread that goes through this parser.
         */
        private val POOL: ConcurrentHashMap<String, Margin> = ConcurrentHashMap(1024)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getInstance()
        }
    }

    /**
     * Margin的转换类
     */
    private class Parser : AbsAttributeParser<Margin>() {
        companion object {
            /**
             * One Parser per process, created when the companion initialises.
             */
            private var sParser = Parser()

            fun getInstance(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, Margin>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: Margin) {
            styleSet.margin = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): Margin {
            return Margin(name, content, provider)
        }
    }
}
