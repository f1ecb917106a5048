/*
 * Loading spinner for the danmaku tab: a CircleLoadingView whose loading color is set to white
 * when it is built.
 */
package com.iqiyi.danmaku.halfplayer.tab.view

import android.content.Context
import android.util.AttributeSet
import com.velreren.baselib.utils.color.ColorUtils2
import org.velreren.basecore.widget.CircleLoadingView

class HalfPlayerLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CircleLoadingView(context, attrs, defStyle) {
    init {
        setLoadingColor(ColorUtils2.parseColor("#FFFFFF"))
    }
}
