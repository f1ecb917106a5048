/*
 * Empty-state view for the danmaku tab. It inflates its layout into itself and passes taps on the
 * send text to an optional EmptyViewCallback.
 */
package com.iqiyi.danmaku.halfplayer.tab.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.iqiyi.danmaku.R

class HalfPlayerEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Stays null until setCallback is called; taps before then do nothing.
     */
    private var callback: EmptyViewCallback? = null
    private val sendView: TextView

    fun setCallback(callback: EmptyViewCallback) {
        this.callback = callback
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.half_player_danmaku_empty_view, this)
        sendView = findViewById<View>(R.id.tv_send) as TextView
        // The listener reads the field at tap time, so a callback set after construction still
        // gets clicks.
        sendView.setOnClickListener { callback?.onSendClick() }
    }
}
