/*
 * A linear layout manager for a centered gallery. attachToRecyclerView must run on a list that has
 * no layout manager; it installs this manager, a LinearSnapHelper and a scroll listener. On every
 * scroll, visible items are faded and shrunk by how far their vertical center sits from the list's
 * center. When scrolling goes idle, the snapped view's position is forwarded to registered page
 * listeners, but only if it differs from currentPosition. Programmatic smooth scrolls bring the
 * target to the middle instead of just into view.
 */
package com.iqiyi.acg.comic.virtualvideo

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class GalleryLayoutManager :LinearLayoutManager{

    private val snapHelper = LinearSnapHelper()
    private var recyclerView: RecyclerView? = null
    /**
     * This holds the last position reported to page listeners. It starts as NO_POSITION so that
     * the first settled snap is reported.
     */
    private var currentPosition = RecyclerView.NO_POSITION

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    private class CenterSmoothScroller: LinearSmoothScroller {
        constructor(context: Context) : super(context)

        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // Returns the offset that puts the view's center on the box's center, ignoring
            // snapPreference. For a box of 0..1000 and a view at 700..900, the result is 500 - 800
            // = -300.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }

    /**
     * 将目标Item滑到可视界面的中间
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val centerSmoothScroller = CenterSmoothScroller(recyclerView.context)
        centerSmoothScroller.targetPosition = position
        // The state argument is unused, and the centering scroller decides where the target stops.
        startSmoothScroll(centerSmoothScroller)
    }

    private fun notifySnappedPage() {
        // The snap helper gives the view it would center. If it returns null, nothing is reported.
        snapHelper.findSnapView(this)?.let {
            val position = getPosition(it)
            // 与上次选中位置不同才触发
            if (position != currentPosition) {
                currentPosition = position
                onPageChangeDispatcher.onPageSelected(currentPosition)
            }
        }
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        // The check runs before anything is assigned, so a list that already has a layout manager
        // throws IllegalArgumentException and is left untouched.
        require(recyclerView.layoutManager == null) { "要绑定的目标RecyclerView已经设置LayoutManager" }
        this.recyclerView = recyclerView
        // The snap helper makes drags and flings come to rest on one item, and notifySnappedPage
        // later reads that item.
        snapHelper.attachToRecyclerView(this.recyclerView)
        this.recyclerView?.layoutManager = this
        this.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifySnappedPage()
                    // The page is reported first. Restyling is then posted to a later main-thread
                    // pass, after work already queued, so alpha and scale match the final resting
                    // place.
                    recyclerView.post { transformVisibleItems() }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll step, so the fade and scale follow the finger continuously.
                transformVisibleItems()
            }
        })
    }

    private fun transformVisibleItems() {
        // This is zero before layout or when no list is attached. The guard below then skips all
        // work, which also keeps the division from using zero.
        val mRecyclerCenterY = (recyclerView?.height ?: 0) / 2
        val firstPosition = findFirstVisibleItemPosition()
        val lastPosition = findLastVisibleItemPosition()
        if (firstPosition > -1 && lastPosition > -1 && mRecyclerCenterY > 0 && firstPosition <= lastPosition) {
            for (i in firstPosition until (lastPosition + 1)) {
                findViewByPosition(i)?.let { view ->
                    // offset of the item's center from the list's center, clamped to [-1, 1]
                    val d = (((view.bottom - view.top) / 2 + view.top).toFloat() - mRecyclerCenterY) / mRecyclerCenterY
                    val d2 = 1.0f.coerceAtMost(d).toDouble()
                    val d3 = (-1.0f).coerceAtLeast(d2.toFloat()).toDouble()
                    // With a list 1000 tall (center 500) and an item spanning 700..900 (center
                    // 800), d = 300/500 = 0.6. Alpha becomes 0.58 and scale 0.76. A centered item
                    // stays at 1 and 1, and items at or past the edge clamp to 0.3 and 0.6.
                    applyAlpha(view, d3.toFloat())
                    applyScale(view, d3.toFloat())
                }

            }
        }
    }

    private fun applyAlpha(view: View, f: Float) {
        view.alpha = (1 - (f * 0.7).let {
            // The absolute value makes items above and below the center fade equally. Alpha runs
            // from 1 at the center to 0.3 at |f| = 1.
            Math.abs(it)
        }).toFloat()
    }

    private class DefaultPageChangeListener: OnPageChangeListener {
        /**
         * A plain list. A listener added twice is notified twice, and one remove call drops one
         * occurrence.
         */
        private val mList = ArrayList<OnPageChangeListener>()

        fun addOnPageChangeListener(listener: OnPageChangeListener?) {
            listener?.let { mList.add(it) }
        }

        fun removeOnPageChangeListener(listener: OnPageChangeListener?) {
            listener?.let { mList.remove(it) }
        }
        override fun onPageSelected(position: Int) {
            // Listeners are notified in the order they were added.
            mList.forEach {
                it.onPageSelected(position)
            }
        }

    }

    /**
     * Created on first use, either by a registration or by the first snapped-page report.
     */
    private val onPageChangeDispatcher by lazy {
        DefaultPageChangeListener()
    }


    interface OnPageChangeListener {
        fun onPageSelected(position: Int)
    }

    /**
     * Adds a listener for snapped-page changes. A null listener is ignored.
     */
    fun addOnPageChangeListener2(listener: OnPageChangeListener?) {
        onPageChangeDispatcher.addOnPageChangeListener(listener)
    }
    private fun applyScale(view: View, f: Float) {
        val d = 0.4
        // Both axes shrink equally, from 1 at the center to 0.6 at |f| = 1.
        view.scaleX = (1.0 - Math.abs(f) * d).toFloat()
        view.scaleY = (1.0 - Math.abs(f) * d).toFloat()
    }
}
