/*
 * Provides a title bar view with a back icon, a centered title and a "next" text action, inflated
 * from its own layout and configured through XML attributes or the Kotlin properties. Each
 * property setter stores the value and pushes it onto the matching child view at once. The init
 * block reads the styled attributes and assigns them through these setters, so XML values reach
 * the views after inflation.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.iqiyi.acg.comic.virtualvideo.R

class VirtualTitlebar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    @DrawableRes
    var backResId: Int = R.drawable.nav_ic_picview_back
        set(resId) {
            field = resId
            val backView = findViewById<ImageView>(R.id.iv_back_titlebar_virtual)
            backView?.setImageResource(resId)
        }

    var title: String? = ""
        set(value) {
            field = value
            val titleView = findViewById<TextView>(R.id.tv_title_titlebar_virtual)
            titleView?.text = value
        }
    var titleSize: Float = 16f
        set(value) {
            field = value
            val titleView = findViewById<TextView>(R.id.tv_title_titlebar_virtual)
            titleView?.textSize = value
        }
    var titleColor: Int = R.color.white
        set(value) {
            field = value
            val titleView = findViewById<TextView>(R.id.tv_title_titlebar_virtual)
            titleView?.setTextColor(value)
        }

    var next: String? = ""
        set(value) {
            field = value
            val nextView = findViewById<TextView>(R.id.tv_next_titlebar_virtual)
            nextView?.text = value
        }
    var nextSize: Float = 15f
        set(value) {
            field = value
            val nextView = findViewById<TextView>(R.id.tv_next_titlebar_virtual)
            nextView?.textSize = value
        }
    var nextColor: Int = R.color.color_9A77FF
        set(value) {
            field = value
            val nextView = findViewById<TextView>(R.id.tv_next_titlebar_virtual)
            nextView?.setTextColor(value)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.virtual_title_bar, this, true)
        // Attributes come from the Virtual_Titlebar styleable, with defStyleAttr as the default
        // style.
        val t = context.obtainStyledAttributes(attrs, R.styleable.Virtual_Titlebar, defStyleAttr, 0)
        backResId = t.getResourceId(R.styleable.Virtual_Titlebar_backResId, R.drawable.nav_ic_picview_back)
        title = t.getString(R.styleable.Virtual_Titlebar_title)
        // getDimension returns pixels, but TextView.textSize takes sp, so the value is divided by
        // scaledDensity. For example, with no attribute and scaledDensity 3.0, the default is 16 ×
        // 3 = 48 px, and 48 / 3 = 16 sp.
        titleSize = t.getDimension(R.styleable.Virtual_Titlebar_titleTextSize, 16 * context.resources.displayMetrics.scaledDensity) / context.resources.displayMetrics.scaledDensity
        // The fallback is resolved from the white color resource, so the setter receives an actual
        // color value.
        titleColor = t.getColor(R.styleable.Virtual_Titlebar_android_titleTextColor, context.resources.getColor(R.color.white))

        next = t.getString(R.styleable.Virtual_Titlebar_nextString)
        nextColor = t.getColor(R.styleable.Virtual_Titlebar_nextTextColor, context.resources.getColor(R.color.color_9A77FF))
        nextSize = t.getDimension(R.styleable.Virtual_Titlebar_nextTextSize, 15 * context.resources.displayMetrics.scaledDensity) / context.resources.displayMetrics.scaledDensity
        // The TypedArray is recycled only after every attribute has been read.
        t.recycle()
    }

    /**
     * Click handlers are attached directly to the child views; callers supply the behaviour for
     * back and next.
     */
    fun setBackClick(click: View.OnClickListener) {
        findViewById<ImageView>(R.id.iv_back_titlebar_virtual)
                .setOnClickListener(click)
    }

    fun setNextClick(click: View.OnClickListener) {
        findViewById<TextView>(R.id.tv_next_titlebar_virtual).setOnClickListener(click)
    }

}
