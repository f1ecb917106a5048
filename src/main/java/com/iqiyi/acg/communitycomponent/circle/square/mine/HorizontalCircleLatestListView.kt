/*
 * Shows up to ten circles as a horizontal row of item views, and hides the row's title, container
 * and divider when the list is empty, while showJoin separately toggles a notice. Each setCircle
 * call rebuilds the row: it detaches the previous bind's scroll listeners, then gives every new
 * item a click callback and a one-shot scroll listener that reports the item once pingback finds
 * it on screen.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.runtime.baseutils.ScreenUtils
import com.iqiyi.dataloader.beans.feed.CircleVo

class HorizontalCircleLatestListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRef: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr, defStyleRef) {

    val latestTitle: View
    val latestContainer: View
    val latestGroup: LinearLayout
    val joinTitle: View
    val divider: View
    val joinEmptyNotify: View

    // Scroll listeners registered for the current items, removed on the next rebind.
    private val scrollListeners = mutableListOf<Pair<View, ViewTreeObserver.OnScrollChangedListener>>()

    /**
     * Inflated against this view for its layout params but not attached, then added as the only
     * child.
     */
    init {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.view_feed_circle_mine_square_latest, this, false)

        latestTitle = contentView.findViewById(R.id.latest_circle_group_title)
        latestContainer = contentView.findViewById(R.id.latest_circle_group_container)
        latestGroup = contentView.findViewById(R.id.latest_circle_group)
        joinTitle = contentView.findViewById(R.id.join_circle_group_title)
        divider = contentView.findViewById(R.id.circle_divider)
        joinEmptyNotify = contentView.findViewById(R.id.join_circle_group_empty_notify)

        addView(contentView)
    }

    // True when the item's left edge lies within the screen width.
    fun pingback(v: HorizontalCircleLatestItemView): Boolean {
        val st = IntArray(2)
        v.getLocationOnScreen(st)
        return ScreenUtils.getScreenWidth() > st[0]
    }

    fun setCircle(
        circleVoList: List<CircleVo>,
        callback: ((position: Int, CircleVo, eventType: Int) -> Unit)?,
        attListener: ((position: Int, CircleVo, eventType: Int) -> Unit)?
    ) {
        // Removal is skipped when an observer is no longer alive, since removing from a dead
        // ViewTreeObserver throws.
        scrollListeners.forEach { (v, l) ->
            val observer = v.viewTreeObserver
            if (observer.isAlive) observer.removeOnScrollChangedListener(l)
        }
        scrollListeners.clear()
        latestGroup.removeAllViews()
        // Every circle gets a view and a scroll listener, but only the first ten views are added
        // to latestGroup; index is the position in circleVoList.
        circleVoList.mapIndexed { index, circleVo ->
            val view = HorizontalCircleLatestItemView(context)
            view.position = index
            view.attListener = attListener
            view.circle = circleVo
            if (callback != null) {
                view.setOnClickListener {
                    callback.invoke(index, circleVo, 2)
                }
            }
            // Reports the item once, as soon as it scrolls onto the screen.
            val scrollListener = object : ViewTreeObserver.OnScrollChangedListener {
                override fun onScrollChanged() {
                    if (pingback(view)) {
                        attListener?.invoke(index, circleVo, 2)
                        // Self-removal makes the report fire at most once per bind; the entry
                        // stays in scrollListeners until the next setCircle.
                        view.viewTreeObserver.removeOnScrollChangedListener(this)
                    }
                }
            }
            view.viewTreeObserver.addOnScrollChangedListener(scrollListener)
            scrollListeners.add(view to scrollListener)
            view
        }.take(10).forEach { view ->
            latestGroup.addView(view)
        }

        val visibility = if (circleVoList.isNullOrEmpty()) View.GONE else View.VISIBLE
        latestContainer.visibility = visibility
        latestTitle.visibility = visibility
        divider.visibility = visibility
    }

    fun showJoin(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        joinEmptyNotify.visibility = visibility
    }
}
