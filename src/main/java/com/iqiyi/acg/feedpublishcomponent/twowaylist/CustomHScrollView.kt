/*
 * A horizontal scroll view that broadcasts each scroll position to registered listeners and can be
 * driven by another view through ScrollListenerAdapter, keeping several rows aligned. The dragging
 * flag records whether this view is being scrolled by the user. While it is set, incoming
 * smoothScrollTo calls are ignored, which stops linked views from feeding positions back to the
 * view being dragged. When recyclerItem is false, positions are also converted into an offset for
 * a ScrollCallback context.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

import android.content.Context
import android.util.AttributeSet
import android.widget.Scroller
import com.iqiyi.commonwidget.comic.VideoRangeLayout

/**
 * 支持监听滑动事件监听
 */
class CustomHScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ObservableScrollView(context, attrs, defStyleAttr) {

    var onDetachedListener: OnDetachedListener? = null
    private val dispatcher = ScrollListenerDispatcher()
    private var pendingScroll = false
    /**
     * Set in scroll states 1 and 2 and cleared only in state 0, it is forwarded to listeners with
     * every scroll change.
     */
    private var dragging = false
    private val scrollDuration = 60
    private val scroller: Scroller
    /**
     * True by default, which turns off the offset callbacks to the context.
     */
    var recyclerItem = true


    init {
        scroller = Scroller(context)
    }

    fun addScrollListener(ob: ScrollListener) {
        dispatcher.addScrollListener(ob)
    }

    interface ScrollListener {
        fun onScrolled(x: Int, y: Int, oldX: Int, oldY: Int, dragging: Boolean)
    }

    interface OnDetachedListener

    override fun computeScroll() {
        super.computeScroll()
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, scroller.currY)
            postInvalidate()
        }
    }

    class ScrollListenerDispatcher {
        val scrollListeners: MutableList<ScrollListener> = mutableListOf()

        fun addScrollListener(listener: ScrollListener) {
            scrollListeners.add(listener)
        }

        fun notifyScrolled(x: Int, y: Int, oldX: Int, oldY: Int, dragging: Boolean) {
            if (scrollListeners.isEmpty()) {
                return
            }
            scrollListeners.forEach {
                it.onScrolled(x, y, oldX, oldY, dragging)
            }
        }
    }

    /**
     * Listeners are dropped on detach, so they must be added again after the view is reattached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispatcher.scrollListeners?.clear()
    }

    /**
     * 将滑动位置同步到目标 CustomHScrollView
     */
    class ScrollListenerAdapter(private var view: CustomHScrollView) : ScrollListener {

        override fun onScrolled(x: Int, y: Int, oldX: Int, oldY: Int, dragging: Boolean) {
            view.smoothScrollTo(x, y, dragging)
        }
    }


    /**
     * Listeners are notified on every position change, including ones caused by following another
     * view, so a chain of linked views passes the position along.
     */
    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        dispatcher.notifyScrolled(x, y, oldX, oldY, dragging)

        if (!recyclerItem && dragging) {
            if (context is ScrollCallback) {
                // The offset is x divided by getRatio and multiplied by getDuration2, truncated to
                // an Int. For example, x = 300, ratio 10 and duration2 2 give 60.
                val offset = (x.toFloat() / (context as ScrollCallback).getRatio() * (context as ScrollCallback).getDuration2()).toInt()
                (context as ScrollCallback).setScrollOffset(offset)
            }
        }
    }

    override fun setScrollState(state: Int) {
        super.setScrollState(state)
        (context as ScrollCallback).setScrollState(state)
        when (state) {
            // On idle the flags are reset first, and the final scrollX offset is reported only if
            // a drag or follow had left a scroll pending.
            0 -> {
                val wasPending = pendingScroll
                pendingScroll = false
                dragging = false
                if (context is VideoRangeLayout.RangeChangeListener) {
                    (context as VideoRangeLayout.RangeChangeListener).onTouchStateChanged(false)
                }
                if (!recyclerItem && wasPending) {
                    if (context is ScrollCallback) {
                        val offset = (scrollX.toFloat() / (context as ScrollCallback).getRatio() * (context as ScrollCallback).getDuration2()).toInt()
                        (context as ScrollCallback).setScrollOffset(offset)
                    }
                }
            }
            1, 2 -> if (isScrollActive) {
                dragging = true
                pendingScroll = true
            }
        }
    }


    /**
     * When the source is dragging, the follower jumps straight to the position so it tracks the
     * finger. Otherwise it animates there with the Scroller over 60 ms, and computeScroll steps it
     * frame by frame.
     */
    fun smoothScrollTo(x: Int, y: Int, dragging: Boolean) {
        if (this.dragging) {
            return
        }
        this.pendingScroll = dragging
        if (!dragging) {
            scroller.startScroll(scrollX, scrollY, x - scrollX, y - scrollY, scrollDuration)
            invalidate()
        } else {
            scrollTo(x, y)
        }
    }


}
