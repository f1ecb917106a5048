/*
 * Parses a border-radius value of one to four space-separated sizes into a Cornering and stores it
 * on a StyleSet. parse hands the text to parseCompletely, and radii and radius read back from the
 * parsed attribute. The private singleton Parser, returned by obtainParser, builds instances,
 * pools them and assigns each one to StyleSet.borderRadius.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.parser.AbsAttributeParser
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Cornering
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ArrayUtils
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class BorderRadius(name: String, cssValueText: String, provider: IStyleProvider?) : AbsStyle<Cornering>(name, cssValueText, provider), Serializable {
    companion object {
        @JvmStatic
        fun obtainParser(): AbsAttributeParser<*> = Parser.sParser
        private val serialVersionUID = 1L
        /**
         * Typed to BorderRadius alone, so it holds no entries for other styles; 64 is only the
         * initial capacity.
         */
        protected val BORDERRADIUSPOOL =
            ConcurrentHashMap<String, BorderRadius>(64)
    }

    override fun parse(cssValueText: String): Cornering? = parseCompletely(cssValueText)

    val radii: FloatArray?
        get() = attribute.radii

    val radius: Float?
        get() = attribute.radius

    /**
     * Empty text gives null. A single token gives a uniform Cornering. Two to four tokens fill the
     * corner slots in order: "4px 8px" sets slot 0 to 4px and slot 1 to 8px, while slots 2 and 3
     * stay Sizing.UNSUPPORT.
     */
    protected fun parseCompletely(cssValueText: String): Cornering? {
        if (NumberUtils.isEmpty(cssValueText)) {
            return null
        }
        // Splitting on single spaces keeps the empty tokens between repeated spaces, so "4px  8px"
        // yields "4px", "", "8px". Only trailing empties are dropped, and all-space text leaves an
        // empty array.
        val unitStrArray = cssValueText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (!ArrayUtils.isNullOrEmpty(unitStrArray)) {
            if (unitStrArray.size == 1) {
                val borderRadiusSingle =
                    Sizing.Companion.parse(unitStrArray[0])
                return Cornering(borderRadiusSingle)
            }
            var sizing0 = Sizing.UNSUPPORT
            var sizing1 = Sizing.UNSUPPORT
            var sizing2 = Sizing.UNSUPPORT
            var sizing3 = Sizing.UNSUPPORT
            var index = 0
            for (unit in unitStrArray) {
                val trimUnit = unit.trim { it <= ' ' }
                // Empty tokens are skipped without advancing index, so repeated spaces do not push
                // later sizes into higher slots. Tokens after the fourth are still parsed but land
                // in no slot.
                if (!NumberUtils.isEmpty(trimUnit)) {
                    val size = Sizing.Companion.parse(trimUnit)
                    if (index == 0) {
                        sizing0 = size
                    }
                    if (index == 1) {
                        sizing1 = size
                    }
                    if (index == 2) {
                        sizing2 = size
                    }
                    if (index == 3) {
                        sizing3 = size
                    }
                    index++
                }
            }
            return Cornering(sizing0, sizing1, sizing2, sizing3)
        }
        return null
    }

    private class Parser : AbsAttributeParser<BorderRadius>() {
        companion object {
            var sParser = Parser()
        }

        override fun getPool(): MutableMap<String, BorderRadius>? {
            return BORDERRADIUSPOOL
        }

        override fun loadAttribute(styleSet: StyleSet, attribute: BorderRadius) {
            styleSet.borderRadius = attribute
        }

        override fun newInstance(name: String, content: String, provider: IStyleProvider?): BorderRadius {
            return BorderRadius(name, content, provider)
        }

    }
}
