/*
 * Handles the pressed border radius. It extends BorderRadius but sends its value through
 * parseCompletely, and its private singleton Parser pools instances and writes them to
 * StyleSet.pressBorderRadius.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Cornering
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PressBorderRadius(name: String, cssValueText: String, styleProvider: IStyleProvider?) : BorderRadius(name, cssValueText, styleProvider), Serializable {

    /**
     * Overrides the inherited parse so that pressed radii go through parseCompletely, which yields
     * a Cornering or null.
     */
    override fun parse(cssValueText: String): Cornering? {
        return parseCompletely(cssValueText)
    }

    private class Parser : AbsAttributeParser<PressBorderRadius>() {
        override fun getPool(): MutableMap<String, PressBorderRadius>? {
            return POOL
        }

        /**
         * Replaces any earlier pressBorderRadius on the set, so when there are several rules the
         * last one loaded is kept.
         */
        override fun loadAttribute(styleSet: StyleSet, attribute: PressBorderRadius) {
            styleSet.pressBorderRadius = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): PressBorderRadius {
            return PressBorderRadius(name, content, styleProvider)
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

        /**
         * Starts with capacity for 64 entries. As a private companion field, it is shared by every
         * call on the one Parser.
         */
        private val POOL = ConcurrentHashMap<String, PressBorderRadius>(64)
    }
}
