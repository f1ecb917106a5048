/*
 * Lists circles with row 0 holding a VerticalCircleLatestListView of all latest circles and each
 * later row showing one joined circle. The row count is the joined-list size plus one, so an empty
 * joined list still yields the header row.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.dataloader.beans.feed.CircleVo

class SelectAdapter(
    inflater: LayoutInflater,
    latestCircleList: MutableList<CircleVo> = ArrayList(),
    joinCircleList: MutableList<CircleVo> = ArrayList(),
   private val listener: ((position: Int, circleVo: CircleVo?, clickType: Int) -> Unit)?,
    private val attListener: ((position: Int, CircleVo, eventType: Int) -> Unit)?
) : CircleAdapter<FeedCircleHolder>(inflater, latestCircleList, joinCircleList) {

    override fun getItemCount(): Int {
        return joinCircleList.size + 1
    }

    override fun onBindViewHolder(holder: FeedCircleHolder, position: Int) {
        if (position == 0) {
            // The header gets whether any circle is joined, alongside the latest list and the
            // click listener.
            if (holder is VerticalLatestCircleListHolder) {
                holder.setCircles(
                    joinCircleList.isNotEmpty(), latestCircleList, listener
                )
            }
        } else {
            if (holder is FeedCircleSingleHolder) {
                // Subtracting one skips the header, so adapter position 3 binds joinCircleList[2]
                // with index 2.
                holder.bind(position - 1, joinCircleList[position - 1], listener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedCircleHolder {
        if (viewType == 0) {
            val verticalCircleLatestListView =
                VerticalCircleLatestListView(parent.context)
            return VerticalLatestCircleListHolder(
                verticalCircleLatestListView
            )
        } else {
            val view = inflater.inflate(
                R.layout.view_feed_circle_mine_select_join_item,
                parent,
                false
            )
            return FeedCircleSingleHolder(
                view
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position makes each row its own view type, so a holder is only reused for
        // the same position; 0 selects the header.
        return position
    }
}
