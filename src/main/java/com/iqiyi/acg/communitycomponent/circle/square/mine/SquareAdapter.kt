/*
 * Lays out circles as a header row plus rows of two joined circles: row 0 is a
 * HorizontalCircleLatestListView with the latest circles, and row p shows joined circles 2(p-1)
 * and 2(p-1)+1. When a two-circle row is attached to the window, each circle in it is reported to
 * attListener with event type 5, while the header reports its own items on scroll.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.view.LayoutInflater
import android.view.ViewGroup
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.dataloader.beans.feed.CircleVo

class SquareAdapter(
    inflater: LayoutInflater,
    latestCircleList: MutableList<CircleVo> = ArrayList(),
    joinCircleList: MutableList<CircleVo> = ArrayList(),
    private val listener: ((position: Int, circleVo: CircleVo, clickType: Int) -> Unit)?,
    private val attListener: ((position: Int, CircleVo?, eventType: Int) -> Unit)?
) : CircleAdapter<FeedCircleHolder>(inflater, latestCircleList, joinCircleList) {

    override fun getItemCount(): Int {
        return rowCount(joinCircleList) + 1
    }

    override fun onBindViewHolder(holder: FeedCircleHolder, position: Int) {
        if (position == 0) {
            if (holder is HorizontalLatestCircleListHolder) {
                // The flag is true when nothing is joined, so the header shows its empty-join
                // notice.
                holder.bindCircleList(
                    joinCircleList.isEmpty(), latestCircleList, listener,
                    attListener
                )
            }
        } else {
            // Example: adapter position 3 gives realPos 2, so circles 4 and 5.
            val realPos = position - 1
            if (holder is FeedCircleDoubleHolder) {
                // Each row shows two joined circles side by side.
                holder.bind(
                    realPos,
                    circleAt(joinCircleList, realPos * 2),
                    circleAt(joinCircleList, realPos * 2 + 1), listener
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedCircleHolder {
        if (viewType == 0) {
            val latestGroup =
                HorizontalCircleLatestListView(parent.context)
            return HorizontalLatestCircleListHolder(
                latestGroup
            )
        } else {
            val view = inflater.inflate(
                R.layout.view_feed_circle_mine_square_join_item,
                parent,
                false
            )
            return FeedCircleDoubleHolder(
                view
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onViewAttachedToWindow(holder: FeedCircleHolder) {
        if (holder is FeedCircleDoubleHolder) {
            val leftCircle = holder.getLeftCircle()
            // adapterPosition * 2 - 2 is the left circle's list index, matching bind; position 3
            // gives 4, and the right one gets 5.
            attListener?.invoke(holder.adapterPosition * 2 - 2, leftCircle, 5)

            // A row without a right circle reports only the left one.
            val rightCircle = holder.getRightCircle() ?: return
            attListener?.invoke(holder.adapterPosition * 2 - 1, rightCircle, 5)
        }
    }
}
