/*
 * Adapts a mutable circle list to rows: each position binds its CircleVo with one shared listener.
 * Both holder types inflate the same layout; startForSelect picks the select holder, otherwise the
 * join holder.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.dataloader.beans.feed.CircleVo

class FeedCircleRecyclerAdapter(
    private val inflater: LayoutInflater,
    var circleList: MutableList<CircleVo> = ArrayList(),
    private val feedCircleListItemClickListener: CircleActionListener?,
    private val startForSelect: Boolean = true
): RecyclerView.Adapter<FeedCircleHolder>() {

    override fun getItemCount() = circleList.size

    override fun onBindViewHolder(holder: FeedCircleHolder, position: Int) {
        holder.bindData(position, circleList[position], feedCircleListItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedCircleHolder {
        if (startForSelect) {
            val view = inflater.inflate(R.layout.view_feed_circle_square_item, parent, false)
            return FeedCircleSelectHolder(view)
        }
        val view = inflater.inflate(R.layout.view_feed_circle_square_item, parent, false)
        return FeedCircleJoinHolder(view)
    }

    /**
     * Runs each time a row enters the window, including after scrolling back, so join holders
     * report their circle every time they reappear.
     */
    override fun onViewAttachedToWindow(holder: FeedCircleHolder) {
        super.onViewAttachedToWindow(holder)
        if(holder is FeedCircleJoinHolder) {
            holder.notifyAttached()
        }
    }
}
