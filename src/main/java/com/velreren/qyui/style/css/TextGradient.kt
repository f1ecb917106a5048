/*
 * Defines a text gradient style whose value text is "angle startColor endColor", for example "45
 * #ff0000 #0000ff". parse builds a Gradient only for exactly three space-separated fragments. Each
 * colour can be a literal or a reference to a Color style, resolved through parseColor. The angle,
 * endColor and startColor getters read the parsed Gradient. The private Parser singleton keeps a
 * text-keyed pool and stores results in StyleSet.textGradient.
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
import kotlin.jvm.JvmStatic

/**
 * @ Description： 针对文本的渐变
 */
class TextGradient : AbsStyle<Gradient?> {
    companion object {
        private val POOL = ConcurrentHashMap<String, TextGradient>(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<TextGradient> {
            return Parser.getParser()
        }
    }
    /**
     * Set to true only by parse, when it builds a Gradient; valid returns it as it stands.
     */
    private var mValid = false

    constructor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : super(name, cssValueText, styleProvider)

    /**
     * A reference is resolved through getAbsStyleByRef and gives the referenced Color's int. A
     * reference to any other style, or one that resolves to null, gives 0. Literal text goes to
     * ColorUtils2.parseColor with 0 as its second argument.
     */
    private fun parseColor(colorValue: String): Int {
        var intColor = 0
        if (AbsStyle.isRef(colorValue)) {
            val refValue: AbsStyle<*>? = getAbsStyleByRef(colorValue)
            intColor = if (refValue is Color) {
                refValue.attribute
            } else {
                0
            }
        } else {
            intColor = ColorUtils2.parseColor(colorValue, 0)
        }
        return intColor
    }

    /**
     * Each getter throws through !! when parse produced no Gradient, for example for "45 #fff".
     */
    val angle: Int?
        get() {
            val gradient = attribute
            return gradient!!.angle
        }

    val endColor: Int
        get() {
            val gradient = attribute
            return gradient!!.endColor
        }

    val startColor: Int
        get() {
            val gradient = attribute
            return gradient!!.startColor
        }
    override fun valid(): Boolean {
        return mValid
    }

    override fun parse(cssValueText: String): Gradient? {
        var gradient: Gradient? = null
        val valueFragmentTemp = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Only exactly three fragments count. "45 #f00" and "45 #f00 #00f #0f0" both return null
        // and leave mValid untouched.
        if (valueFragmentTemp.size == 3) {
            val angleSizing: Sizing = Sizing.parse(valueFragmentTemp[0])
            // The angle comes from the Sizing's size truncated to Int, so "45.9" gives an angle of
            // 45.
            val angleValue = angleSizing.size
            val startColor = parseColor(valueFragmentTemp[1])
            val endColor = parseColor(valueFragmentTemp[2])
            // This is set even when either colour resolves to 0, so a gradient with unresolved
            // colours still reports valid.
            mValid = true
            gradient = Gradient(angleValue.toInt(), startColor, endColor = endColor)
        }
        return gradient
    }

    private class Parser : AbsAttributeParser<TextGradient>() {
        companion object {
            private var sParser: Parser = Parser()
            fun getParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, TextGradient>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: TextGradient) {
            // Stores the whole TextGradient object, so readers reach angle and colours through its
            // getters.
            styleSet.textGradient = attribute
        }

        override fun newInstance(name: String, content: String, styleProvider: IStyleProvider?): TextGradient {
            return TextGradient(name, content, styleProvider)
        }
    }
}
