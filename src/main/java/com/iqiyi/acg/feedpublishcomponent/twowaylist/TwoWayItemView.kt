/*
 * Hosts one timeline row: a scroll view holding a container whose left margin is half the screen
 * width plus the item's start time in pixels. setData stores its arguments and places and sizes
 * the container. It then replaces any previous child with a new text or image item view, binds
 * that view, and posts a scroll to the current progress. Taps that InterceptScrollLinearLayout
 * reports are forwarded to the child's click listener, and this row's touch events are passed to
 * that layout too.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.iqiyi.acg.feedpublishcomponent.R
import com.iqiyi.acg.runtime.baseutils.DisplayUtils
import com.iqiyi.acg.runtime.baseutils.ScreenUtils

class TwoWayItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var listBean: TwoWayBean
    var itemWidth: Int = 0
    var videoDuration = 0L
    /**
     * Assigned only in createChild, so refreshContent or a forwarded tap before setData throws on
     * the uninitialized lateinit.
     */
    lateinit var child: View
    private val pxPerMillisecond = DisplayUtils.dpToPxSafe(context, 42f) / 1000f
    private val childViews: MutableMap<Int, View> = mutableMapOf()


    init {
        LayoutInflater.from(context).inflate(R.layout.view_two_way_item, this, true)
        findCachedView<InterceptScrollLinearLayout>(R.id.intercept_view)!!
            .itemClickListener = object : InterceptScrollLinearLayout.ItemClickListener {
                override fun onItemClick() {
                    // callOnClick runs the child's own listener, which toggles the selection and
                    // notifies the host.
                    child.callOnClick()
                }
            }
    }

    fun createChild(): ItemDataBinder {
        if (listBean.itemType == TwoWayBean.ITEM_TYPE.TEXT) {
            child = MusesTextItemView(this.context)
            findCachedView<LinearLayout>(R.id.item_container)!!.addView(child)
            return child as MusesTextItemView
        } else {
            child = MusesImageItemView(this.context)
            findCachedView<LinearLayout>(R.id.item_container)!!.addView(child)
            return child as MusesImageItemView
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The intercept layout sees the event first; FrameLayout still handles it and decides the
        // return value.
        findCachedView<InterceptScrollLinearLayout>(R.id.intercept_view)!!.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    fun setData(listBean: TwoWayBean, itemWidth: Int, videoDuration: Long, currentProgress: Int) {
        this.listBean = listBean
        this.itemWidth = itemWidth
        this.videoDuration = videoDuration

        val layoutParams =
            findCachedView<LinearLayout>(R.id.item_container)!!.layoutParams as FrameLayout.LayoutParams
        layoutParams.leftMargin =
            (ScreenUtils.getScreenWidth() / 2 + this.listBean.startTime * pxPerMillisecond).toInt()
        val containerParams = findCachedView<LinearLayout>(R.id.item_container)!!.layoutParams
        // itemWidth plus half the screen width; itemWidth 3000 on a 1080 px screen gives 3540 px.
        containerParams.width = itemWidth + ScreenUtils.getScreenWidth() / 2
        findCachedView<LinearLayout>(R.id.item_container)!!.layoutParams = containerParams
        // Rows are bound again on reuse, so the old child is removed first; otherwise item views
        // would pile up in the container.
        if (findCachedView<LinearLayout>(R.id.item_container)!!.childCount != 0) {
            findCachedView<LinearLayout>(R.id.item_container)!!.removeAllViews()
        }
        createChild().setData(this.listBean, itemWidth, videoDuration)
        // The scroll runs later on the UI thread, after this binding returns, and progress is used
        // directly as the x offset in pixels.
        findCachedView<CustomHScrollView>(R.id.scroll_view)!!.post {
            scrollToProgress(this, currentProgress)
        }
    }

    private fun scrollToProgress(view: TwoWayItemView, progress: Int) {
        view.findCachedView<CustomHScrollView>(R.id.scroll_view)!!.scrollTo(progress, 0)
    }

    fun refreshContent() {
        (child as ItemDataBinder).updateContent()
    }

    // Looks up a child view by id and caches it
    fun <T : View> findCachedView(id: Int): T? {
        // This is the same lazy id cache as in the text item; it is public here, so
        // scrollToProgress can call it on the view it is given.
        var childView = childViews[id]
        if (childView == null) {
            childView = findViewById(id)
            if (childView == null) return null
            childViews[id] = childView
        }
        return childView as? T
    }

}
