/*
 * Parses a gradient value shaped like text(angle, start, end) or text(angle, start, center, end)
 * into a Gradient, taking each color either from a reference to another Color style or from
 * literal text. valid reports whether parse accepted the value, and the angle and color getters
 * read the parsed attribute. The nested Parser pools instances and assigns them to
 * StyleSet.backgroundGradient.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Gradient
import com.velreren.qyui.style.unit.Sizing
import com.velreren.baselib.utils.color.ColorUtils2
import java.util.concurrent.ConcurrentHashMap

class BackgroundGradientColor(name: String,cssValueText: String, provider: IStyleProvider?) : AbsStyle<Gradient>(
    name,
    cssValueText, provider
) {
    /**
     * Starts false and becomes true only in the 3- or 4-part branches of parse, so any other shape
     * leaves valid() false.
     */
    private var mValid : Boolean = false
    val angle: Int? get() = attribute.angle
    val startColor: Int get() = attribute.startColor
    val centerColor: Int? get() = attribute.centerColor
    val endColor: Int get() = attribute.endColor

    override fun valid(): Boolean {
        return mValid
    }

    override fun parse(cssValueText: String): Gradient? {
        // Without '(' indexOf gives -1, so colorsStart is 0; without ')' colorsEnd is -1 and the
        // check below returns null. For "linear(90, #fff, #000)" start is 7 and end is the index
        // of the final ')'.
        val colorsStart = cssValueText.indexOf('(') + 1
        val colorsEnd = cssValueText.lastIndexOf(')')
        if (colorsEnd < colorsStart) return null
        val colorsText = cssValueText.substring(
            colorsStart,
            colorsEnd
        )
        // Trailing empty parts are dropped, so "90, #fff, #000," still yields 3 parts; empty parts
        // in the middle are kept.
        val colors = colorsText.split(",")
            .map { it.trim() }
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()

        return when (colors.size) {
            3 -> {
                // The angle text goes through Sizing.obtain and its size is converted with toInt.
                val angle = Sizing.obtain(colors[0]).size
                val startColor = parseColor(colors[1])
                val endColor = parseColor(colors[2])
                mValid = true
                Gradient(angle.toInt(),startColor,endColor = endColor)
            }
            4 -> {
                val angle = Sizing.obtain(colors[0]).size
                val startColor = parseColor(colors[1])
                val centerColor = parseColor(colors[2])
                val endColor = parseColor(colors[3])
                mValid = true
                Gradient(angle.toInt(),startColor,centerColor,endColor)
            }
            else -> null
        }
    }

    private fun parseColor(colorValue : String): Int {
        if (isRef(colorValue)) {
            // A missing reference, or one that is not a Color style, yields 0, the same fallback
            // parseOrDefault uses for unparsable literals.
            val styleByRef = getAbsStyleByRef(colorValue)?: return 0
            if (styleByRef is Color){
                return styleByRef.attribute
            }
            return 0
        } else {
            return ColorUtils2.parseOrDefault(colorValue,0)
        }
    }


    private class Parser : AbsAttributeParser<BackgroundGradientColor>() {
        override fun getPool(): MutableMap<String, BackgroundGradientColor>? {
            return POOL
        }

        override fun newInstance(
            name: String,
            content: String,
            provider: IStyleProvider?
        ): BackgroundGradientColor {
            return BackgroundGradientColor(name, content, provider)
        }

        override fun loadAttribute(
            styleSet: StyleSet,
            attribute: BackgroundGradientColor
        ) {
            styleSet.backgroundGradient = attribute
        }

        companion object {
            private var sParser = Parser()
            val parser: Parser
                get() = sParser
        }
    }

    companion object {
        private val POOL = ConcurrentHashMap<String, BackgroundGradientColor>(8)

        /**
         * obtain the `AbsAttributeParser` instance for `BackgroundGradientColor`;
         *
         * 获取文本[BackgroundGradientColor]属性解析器;
         *
         * @see AbsAttributeParser
         *
         * @return parser [AbsAttributeParser] 解析器
         */
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<BackgroundGradientColor> {
            return Parser.parser
        }
    }
}
