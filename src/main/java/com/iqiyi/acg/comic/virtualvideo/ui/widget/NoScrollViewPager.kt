/*
 * A ViewPager whose swipe paging can be switched off through scrollable.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import kotlin.jvm.JvmOverloads

/**
 * 虚拟视听 - 可禁止滑动的ViewPager
 */

class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet?): ViewPager(context, attrs) {

    var scrollable = true

    /**
     * With scrolling off, the pager neither intercepts nor consumes touches, so children still get
     * their events and swipes never change the page.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if(scrollable) {
            super.onInterceptTouchEvent(ev)
        }else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if(scrollable) {
            super.onTouchEvent(ev)
        }else {
            false
        }
    }
}
