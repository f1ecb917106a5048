/*
 * Base for styles that hold four side spacings (top, right, bottom, left), parsed into a Spacing.
 * parse looks the value text up first in a process-wide cache and calls parseCompletely only on a
 * miss. It stores only non-null results. parseCompletely accepts one value for all four sides or
 * up to four values in top, right, bottom, left order. The int getters read the parsed Spacing
 * through attribute.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.provider.IStyleProvider
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.style.unit.Spacing
import com.velreren.qyui.utils.ArrayUtils
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 上、右、下、左四个方向的间距，解析结果按取值文本缓存
 */
abstract class Space : AbsStyle<Spacing>, Serializable {
    companion object {
        /**
         * Shared by every Space subclass and keyed only by the value text, so "4 8" for one
         * property reuses the Spacing made for another.
         */
        private val pool: ConcurrentHashMap<String, Spacing> = ConcurrentHashMap(256)
    }

    constructor(name: String, cssValueText: String, styleProvider: IStyleProvider?) : super(name, cssValueText, styleProvider)

    val bottom: Int
        get() = attribute.bottom

    val left: Int
        get() = attribute.left

    val right: Int
        get() = attribute.right

    val top: Int
        get() = attribute.top

    /**
     * Returns null for null or empty text, and also when a single value parses to
     * Sizing.UNSUPPORT. Any text that splits into more than one fragment always gives a Spacing.
     * Sides with no fragment keep whatever Spacing() starts with.
     */
    protected fun parseCompletely(name: String, cssText: String): Spacing? {
        if (NumberUtils.isNullOrEmpty(cssText)) {
            return null
        }
        // Splits on each single space, so "4  8" gives ["4", "", "8"]; dropLastWhile removes only
        // trailing empties. A leading space, as in " 8", gives ["", "8"], which goes down the
        // multi-value branch.
        val ss = cssText.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (!ArrayUtils.isNullOrEmpty(ss)) {
            // The multi-value branch does not check for UNSUPPORT, so an unsupported fragment is
            // stored on its side as it is.
            if (ss.size != 1) { // 格式 123 123 123 123
                val spacing = Spacing()
                var i = 0
                for (sizeStr in ss) {
                    val sizeFragmentText = sizeStr.trim()
                    if (NumberUtils.isNullOrEmpty(sizeFragmentText)) {
                        continue
                    }
                    val sizingFragment: Sizing? = Sizing.parse(sizeFragmentText)
                    // i advances only when a side is assigned, so skipped empty fragments do not
                    // use up a side. Fragments after the fourth are still parsed but match no
                    // branch and are dropped. For "1 2 3 4 5", the 5 is ignored.
                    when (i) {
                        0 -> {
                            spacing.sizeTop = sizingFragment
                            i++
                        }
                        1 -> {
                            spacing.sizeRight = sizingFragment
                            i++
                        }
                        2 -> {
                            spacing.sizeBottom = sizingFragment
                            i++
                        }
                        3 -> {
                            spacing.sizeLeft = sizingFragment
                            i++
                        }
                    }
                }
                return spacing
            } else {
                // One value, such as "8", is copied to all four sides.
                val sizing: Sizing = Sizing.parse(ss.get(0))
                if (sizing != Sizing.UNSUPPORT) {
                    val spacing = Spacing()
                    spacing.sizeRight = sizing
                    spacing.sizeLeft = sizing
                    spacing.sizeBottom = sizing
                    spacing.sizeTop = sizing
                    return spacing
                }
            }
        }
        return null
    }

    override fun parse(cssValueText: String): Spacing? {
        // A miss caused by null-returning text is never cached, so that text is parsed again on
        // every call.
        var spacing = pool.get(cssValueText)
        if (spacing == null) {
            spacing = parseCompletely(mCssPropertyName, cssValueText)
            if (spacing != null) {
                pool.put(cssValueText, spacing)
            }
        }
        return spacing
    }
}
