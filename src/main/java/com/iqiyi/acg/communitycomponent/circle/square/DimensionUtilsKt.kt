/*
 * Converts dp to whole pixels using the system display metrics, rounded to nearest; at density 2,
 * 1.5dp gives 3.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.content.res.Resources
import android.util.TypedValue
import kotlin.math.roundToInt

fun dp2px(dp: Float):Int{
    val value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    return value.roundToInt()
}
