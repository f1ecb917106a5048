/*
 * Binds the square adapter's first row by pushing the latest-circle list and the join notice flag
 * into its HorizontalCircleLatestListView.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.view.View
import com.iqiyi.dataloader.beans.feed.CircleVo

class HorizontalLatestCircleListHolder(itemView: View): FeedCircleHolder(itemView) {

    fun bindCircleList(show: Boolean, list: List<CircleVo>,
                       callback: ((position: Int, circleVo: CircleVo, clickType: Int) -> Unit)?,
                       attListener: ((position: Int, CircleVo, eventType: Int) -> Unit)?) {
        itemView.apply {
            // The cast throws if itemView is any other view type.
            this as HorizontalCircleLatestListView
            setCircle(list, callback, attListener)
            showJoin(show)
        }
    }
}
