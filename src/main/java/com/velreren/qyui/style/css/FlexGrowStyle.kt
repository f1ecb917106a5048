/*
 * Reads flex-grow as a Float and stores it on styleSet.flexGrowStyle. The private Parser gives the
 * base parser the pool, a factory and that setter. parse uses NumberUtils.parseFloat, and valid
 * rejects negative values.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexGrowStyle(name: String, cssValueText: String, styleProvider: IStyleProvider?) :
    AbsStyle<Float>(name, cssValueText, styleProvider), Serializable {
    private class Parser : AbsAttributeParser<FlexGrowStyle>() {
        override fun getPool(): MutableMap<String, FlexGrowStyle>? {
            return POOL
        }

        override fun newInstance(
            name: String,
            content: String,
            styleProvider: IStyleProvider?
        ): FlexGrowStyle {
            return FlexGrowStyle(name, content, styleProvider)
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexGrowStyle) {
            styleSet.flexGrowStyle = attribute
        }

        companion object {
            private var sParser: Parser = Parser()
            val parser: Parser
                get() = sParser
        }
    }

    override fun parse(cssValueText: String): Float? {
        return NumberUtils.parseFloat(cssValueText)
    }

    /**
     * The attribute must be non-null, because !! throws otherwise. "0" and "2" pass, "-0.5" fails,
     * and NaN fails because NaN >= 0 is false.
     */
    override fun valid(): Boolean {
        return attribute!!.toFloat() >= 0
    }

    companion object {
        /**
         * 8 is only the starting capacity; the shared map grows beyond 8 entries as needed.
         */
        private val POOL = ConcurrentHashMap<String, FlexGrowStyle>(8)
        private const val serialVersionUID = 1L
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.parser
        }
    }
}
