/*
 * Starting-state view for the danmaku tab; it only inflates its layout into this FrameLayout and
 * has no behavior of its own.
 */
package com.iqiyi.danmaku.halfplayer.tab.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.iqiyi.danmaku.R

class HalfPlayerInitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    init {
        LayoutInflater.from(context).inflate(R.layout.half_player_danmaku_init_view, this)
    }
}
