/*
 * Feeds category rows to FeedCircleTypeOperateHolder from a nullable list, and passes each row the
 * shared selectedPosition and click listener.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.dataloader.beans.feed.CircleTypeVo

class FeedCircleTypeRecyclerAdapter(
        private val inflater: LayoutInflater,
        var circleList: List<CircleTypeVo>?,
        var selectedPosition: Int = 0,
        private val feedCircleListItemClickListener: CircleTypeListener?
) : RecyclerView.Adapter<FeedCircleTypeOperateHolder>() {
    override fun getItemCount(): Int {
        // A null list shows zero rows instead of failing.
        return circleList?.size ?: 0
    }

    override fun onBindViewHolder(holder: FeedCircleTypeOperateHolder, position: Int) {
        // get is only called for positions below getItemCount, so a non-null list stays within its
        // range here.
        holder.bind(position, selectedPosition, circleList?.get(position), feedCircleListItemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedCircleTypeOperateHolder {
        return FeedCircleTypeOperateHolder(inflater.inflate(
                R.layout.view_feed_circle_square_type_item,
                parent, false))
    }

}
