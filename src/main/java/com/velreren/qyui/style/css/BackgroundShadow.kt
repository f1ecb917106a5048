/*
 * Turns a space-separated shadow value of four parts into a Shadow and exposes its color, offsets
 * and radius as read-only properties. parse reads three sizes through Sizing and one color through
 * ColorUtils2. It marks the style valid only when exactly four tokens arrive. A shared Parser
 * supplies a concurrent pool, creates instances and stores them in StyleSet.backgroundShadow.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Shadow
import com.velreren.qyui.style.unit.Sizing
import com.velreren.baselib.utils.color.ColorUtils2
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * 背景阴影，取值为以空格分隔的四项，最后一项为颜色
 */
class BackgroundShadow(name: String, cssValueText: String, provider: IStyleProvider?) : AbsStyle<Shadow>(name, cssValueText, provider), Serializable {
    val color: Int
        get() = attribute.color

    val dx: Float
        get() = attribute.dx

    val dy: Float
        get() = attribute.dy

    val radius:Float
        get() = attribute.radius


    override fun valid(): Boolean {
        return mValid
    }
    /**
     * Starts false and becomes true only inside parse, after a value with four tokens; valid()
     * returns this flag.
     */
    private var mValid = false

    var padding:Padding? = null


    companion object {
        private val TAG = "BackgroundShadow"
        private val POOL = ConcurrentHashMap<String, BackgroundShadow>(8)

        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> = Parser.getParser()

    }

    private class Parser : AbsAttributeParser<BackgroundShadow>() {
        companion object {
            private var sParser: Parser = Parser()

            fun getParser(): Parser {
                return sParser
            }
        }

        override fun getPool(): MutableMap<String, BackgroundShadow>? {
            return POOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: BackgroundShadow) {
            styleSet.backgroundShadow = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): BackgroundShadow {
            return BackgroundShadow(name, content, provider)
        }
    }

    override fun parse(cssValueText: String):Shadow? {
        // The split is on single spaces, so a doubled space leaves an empty token in the middle:
        // "1 2  3 c" gives five tokens, and parse returns null. Only trailing empty tokens are
        // removed.
        val tmp = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
        val values = tmp.toTypedArray()
        if(values.size == 4){
            val h = Sizing.obtain(values[0]).size
            val w = Sizing.obtain(values[1]).size
            val r = Sizing.obtain(values[2]).size
            // If ColorUtils2.parseColor returns null, the !! throws a NullPointerException and
            // parse does not return null.
            val color = ColorUtils2.parseColor(values[3])!!
            mValid = true
            // Shadow receives its arguments in this order: the third token, the first token, the
            // second token, then the color.
            return Shadow( r, h, w,color )
        }
        return null
    }
}
