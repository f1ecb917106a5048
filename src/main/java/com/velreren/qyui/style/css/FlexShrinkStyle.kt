/*
 * Reads a flex shrink factor from CSS text as a Float and keeps the style on a StyleSet.
 * obtainParser returns the single shared Parser. That parser offers a String-keyed pool of
 * FlexShrinkStyle instances, constructs new ones in newInstance and assigns one to
 * styleSet.flexShrinkStyle in loadAttribute.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexShrinkStyle : AbsStyle<Float>, Serializable {
    companion object ParserFactory {
        private const val serialVersionUID = 1L
        private val POOL: ConcurrentHashMap<String, FlexShrinkStyle> = ConcurrentHashMap(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> {
            return Parser.getSharedParser()
        }
    }

    constructor(name: String, cssValueText: String, provider: IStyleProvider?) : super(name, cssValueText, provider)

    /**
     * Factors of 0 or above pass, so 1.5 is valid and -0.5 is not.
     */
    override fun valid(): Boolean {
        return attribute >= 0f
    }

    override fun parse(cssValueText: String): Float? {
        // Number conversion is handed to NumberUtils.parseFloat from the imported SDK utility
        // class.
        return NumberUtils.parseFloat(cssValueText)
    }

    private class Parser : AbsAttributeParser<FlexShrinkStyle>() {
        override fun getPool(): MutableMap<String, FlexShrinkStyle>? = POOL

        override fun loadAttribute(styleSet: StyleSet, attribute: FlexShrinkStyle) {
            styleSet.flexShrinkStyle = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): FlexShrinkStyle {
            return FlexShrinkStyle(name, content, provider)
        }

        companion object {
            /**
             * Created once with the companion object; every getSharedParser call returns this
             * instance.
             */
            private var sParser: Parser = Parser()

            fun getSharedParser(): Parser {
                return sParser
            }
        }
    }
}
