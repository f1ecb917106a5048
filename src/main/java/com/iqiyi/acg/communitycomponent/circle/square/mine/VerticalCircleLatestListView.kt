/*
 * Inflates one layout holding a latest-circles title, a container for circle item views and a join
 * title, and fills it through setCircle. Each call clears the container, builds an item view per
 * circle with a click callback, and keeps the first five. It hides the latest title when the list
 * is empty and shows the join title only when asked.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.dataloader.beans.feed.CircleVo

class VerticalCircleLatestListView : LinearLayout {
    val latestTitle: View
    val latestGroup: LinearLayout
    val joinTitle: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : this(context, attributeSet, defStyleAttr, 0)
    /**
     * All shorter constructors end here, so the three child views are looked up once. The layout
     * is inflated unattached and then added to this view.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int , defStyleRef: Int) : super(context, attributeSet, defStyleAttr, defStyleRef) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_feed_circle_mine_select_latest, this, false) as View
        latestTitle = contentView.findViewById(R.id.latest_circle_group_title)
        latestGroup = contentView.findViewById(R.id.latest_circle_group)
        joinTitle = contentView.findViewById(R.id.join_circle_group_title)
        addView(contentView)
    }

    private fun addCircleView(view: View) {
        latestGroup.addView(view)
    }

    private fun makeCircleView(position: Int, circleVo: CircleVo, callback: ((Int, CircleVo, Int) -> Unit)?): View {
        val view = VerticalCircleLatestItemView(context)
        view.circle = circleVo
        // A null callback leaves the item without a click listener.
        if(callback != null) {
            // the third argument is the click type
            view.setOnClickListener { callback(position, circleVo, 1) }
        }
        return view
    }

    fun setCircle(showJoinTitle: Boolean, circleVoList: List<CircleVo>, callback: ((Int, CircleVo, Int) -> Unit)?) {
        latestGroup.removeAllViews()
        // Item views are built for every circle before take(5) drops the rest; for seven circles,
        // seven views are created and only the first five are added.
        circleVoList.mapIndexed { index, circleVo ->
            makeCircleView(index, circleVo, callback)
        }.take(5).forEach { view -> addCircleView(view) }
        latestTitle.visibility = if (circleVoList.isNullOrEmpty()) View.GONE else View.VISIBLE
        joinTitle.visibility = if(showJoinTitle) View.VISIBLE else View.GONE
    }
}
