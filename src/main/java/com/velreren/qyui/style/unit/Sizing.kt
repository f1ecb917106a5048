/*
 * Parses CSS-like size strings into immutable Sizing values that keep the unit, the parsed number
 * and a scaled size. parse picks the unit from the text, strips the suffix and converts the
 * number, applying screen scaling only to exact "px" values. Each result is cached in a shared
 * pool keyed by the text plus a font flag. Equality and hash use only unit and originalSize, so
 * equal inputs compare equal even if their scaled sizes differ.
 */
package com.velreren.qyui.style.unit

import com.velreren.qyui.screen.ScreenCompat
import com.norvabex.unionsdk.util.LogUtils2
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class Sizing private constructor(val unit: SizeUnit, val originalSize: Float, val size: Float) :
    Serializable {
    override fun toString(): String {
        return "Sizing{" +
                "size=" + size +
                ", originalSize=" + originalSize +
                ", unit=" + unit +
                '}'
    }

    enum class SizeUnit {
        AUTO, EXACT, PERCENT, RELATIVE, EM
    }

    override fun hashCode(): Int {
        // 0f and -0f both hash to 0 here.
        var result = if (originalSize != 0f) java.lang.Float.floatToIntBits(originalSize) else 0
        result = 31 * result + unit.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return if (other == null || javaClass != other.javaClass) {
            false
        } else originalSize.compareTo((other as Sizing).originalSize) == 0 && unit == other.unit
    }

    companion object {

        private val TAG = "Sizing"

        /**
         * Keyed by the raw text, with "_font" appended for font sizes; entries are reused on later
         * parses.
         */
        private val SIZINGPOOL: ConcurrentHashMap<String, Sizing> = ConcurrentHashMap()
        @JvmField
        val UNSUPPORT: Sizing = Sizing(SizeUnit.EXACT, 0f, 0f)
        @JvmField
        val SIZE_UNIT_AUTO: String = "auto"
        @JvmField
        val SIZE_UNIT_PERCENT: String = "%"
        @JvmField
        val SIZE_UNIT_VW: String = "vw"
        @JvmField
        val SIZE_UNIT_VH: String = "vh"

        //注意：目前做了px兼容dp的处理
        @JvmField
        val SIZE_UNIT_DP: String = "px"
        @JvmField
        val SIZE_UNIT_PX: String = "pt"
        @JvmField
        val SIZE_UNIT_EM: String = "em"

        @JvmStatic
        @Synchronized
        fun obtain(text: String): Sizing {
            return parse(text)
        }

        @JvmStatic
        @Synchronized
        fun obtain(text: String, isFont: Boolean): Sizing { // 字号和非字号的Sizing分开缓存，以isFont区分
            return parse(text, isFont)
        }

        /**
         * 解析css传入的值，将缩放的逻辑收口到sizing内
         */
        @Synchronized
        fun parse(cssValue: String,isFont: Boolean = false): Sizing {
            // For example, "12px" with isFont gives key "12px_font", so font and non-font parses
            // of the same text are cached apart because their scaling differs.
            val cacheKey = if(isFont) "${cssValue}_font" else cssValue
            val cached: Sizing? = SIZINGPOOL.get(cacheKey)
            if (cached != null) {
                return cached
            }

            val unit: SizeUnit
            val scaledValue: Float
            val originalSize: Float


            // Checks run in this order, and "auto" matches anywhere in the text, not only as a
            // suffix.
            if (cssValue.endsWith(SIZE_UNIT_PERCENT)) {
                // percent，支持按百分比缩放
                unit = SizeUnit.PERCENT
                originalSize = parseUnitValue(cssValue, unit)
                // Stored as a fraction: "50%" gives originalSize 50 and size 0.5.
                scaledValue = originalSize / 100
            } else if (cssValue.contains(SIZE_UNIT_AUTO)) {
                // auto
                unit = SizeUnit.AUTO
                // Any text containing auto yields -2 for both values.
                originalSize = parseUnitValue(cssValue, unit)
                scaledValue = originalSize
            } else if (cssValue.endsWith(SIZE_UNIT_VH) || cssValue.endsWith(SIZE_UNIT_VW)) {
                // view relative
                unit = SizeUnit.RELATIVE
                originalSize = parseUnitValue(cssValue, unit)
                scaledValue = originalSize
            } else if (cssValue.endsWith(SIZE_UNIT_EM)) {
                // system default font size
                unit = SizeUnit.EM
                originalSize = parseUnitValue(cssValue, unit)
                scaledValue = originalSize
            } else {
                // exact length
                unit = SizeUnit.EXACT
                // Per the constants, a "px" suffix is scaled like dp, while "pt" is kept as raw
                // pixels.
                val isDp = cssValue.endsWith(SIZE_UNIT_DP)
                val isPx = cssValue.endsWith(SIZE_UNIT_PX)

                if (isDp) {
                    val parseNumeric = parseNumeric(cssValue)
                    originalSize = parseNumeric
                    if (isFont) {
                        //字号的sizing，使用 dpToPixelFloatRaw 转换
                        scaledValue = ScreenCompat.dpToPixelFloatRaw(parseNumeric)
                    } else {
                        //非字号的sizing，使用 scaleDp 包装
                        scaledValue = ScreenCompat.scaleDp(parseNumeric)
                    }
                } else if (isPx) {
                    val parseNumeric = parseNumeric(cssValue)
                    originalSize = parseNumeric
                    scaledValue = originalSize
                } else {
                    // Text with no known suffix, such as "12", is converted whole and left
                    // unscaled.
                    originalSize = NumberUtils.toFloat(cssValue)
                    scaledValue = originalSize
                }

            }

            val sizing: Sizing = Sizing(unit, originalSize, scaledValue)
            // All parse paths are synchronized on the companion, so two threads parsing the same
            // key get one shared instance.
            SIZINGPOOL.put(cacheKey, sizing)
            return sizing
        }

        private fun parseNumeric(text: String): Float {
            if (NumberUtils.isEmpty(text)) {
                return 0f
            }
            // Assumes a two-character suffix: "16px" becomes "16".
            val numeric: String = text.substring(0, text.length - 2)
            return NumberUtils.toFloat(
                numeric,
                0f
            )
        }

        private fun parseUnitValue(
            text: String,
            unit: SizeUnit
        ): Float {
            if (NumberUtils.isEmpty(text)) {
                return 0f
            }

            // AUTO returns -2 before any number is read.
            if (unit == SizeUnit.AUTO) {
                return -2F
            }

            // Exceptions from stripping or conversion are logged and mapped to 0.
            try {
                val targetText: String = stripUnitSuffix(text, unit)
                return NumberUtils.toFloat(
                    targetText,
                    0f
                )
            } catch (e: Exception) {
                LogUtils2.logException(
                    TAG,
                    e
                )
                return 0f
            }
        }

        private fun stripUnitSuffix(
            text: String,
            unit: SizeUnit
        ): String {
            // Two-character suffixes are dropped: "50vw" gives "50" and "2em" gives "2".
            if (unit == SizeUnit.RELATIVE || unit == SizeUnit.EXACT || unit == SizeUnit.EM) {
                return text.substring(0, text.length - 2)
            }

            // Percent drops only the one "%" character.
            if (unit == SizeUnit.PERCENT && text.endsWith(SIZE_UNIT_PERCENT)) {
                return text.substring(0, text.length - 1)
            }
            return text
        }
    }
}
