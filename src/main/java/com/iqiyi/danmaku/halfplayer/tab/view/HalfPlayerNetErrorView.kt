/*
 * Network error view for the danmaku tab. It inflates its layout and turns part of the error text
 * into a link that opens a tips page through the router. Taps on the retry view go to an optional
 * NetErrorCallback. All of this wiring runs once from init, after the child views are found.
 */
package com.iqiyi.danmaku.halfplayer.tab.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.iqiyi.danmaku.R
import org.velreren.video.router.intent.QYIntent
import org.velreren.video.router.router.ActivityRouter

class HalfPlayerNetErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private var callback: NetErrorCallback? = null
    private val errorText: TextView
    private val retryView: View
    fun setCallback(callback: NetErrorCallback) {
        this.callback = callback
    }

    /**
     * Makes characters 5 through 10 of the layout's text clickable. The text must have at least 11
     * characters, or setSpan throws IndexOutOfBoundsException.
     */
    private fun setTextClickableSpan(textView: TextView) {
        val text = textView.text
        val ssb = SpannableString(text)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val qiIntent = QYIntent("iqiyi://router/net_error_tips")
                qiIntent.withParams("url", "http://vertical-play.example/vplay-video/api/vlog_list.action")
                // Starts the page with the view's own context, not the widget passed to onClick.
                ActivityRouter.getInstance().start(this@HalfPlayerNetErrorView.context, qiIntent)
            }

            // Draws the link in white with no underline and no shadow, in place of the default
            // link look.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FFFFFF")
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置文本支持点击的方法
        textView.movementMethod = LinkMovementMethod.getInstance()
        // The text is swapped for the spannable copy, so setting plain text later would remove the
        // link.
        textView.text = ssb
    }

    private fun bindClickListeners() {
        setTextClickableSpan(errorText)
        // The callback is read at tap time, so setCallback may be called after init.
        retryView.setOnClickListener { callback?.onRetryClick() }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.half_player_danmaku_net_error_view, this)
        errorText = findViewById<View>(R.id.tv_net_error) as TextView
        retryView = findViewById(R.id.tv_retry)
        // Has to run after both findViewById calls above, because it uses errorText and retryView.
        bindClickListeners()
    }
}
