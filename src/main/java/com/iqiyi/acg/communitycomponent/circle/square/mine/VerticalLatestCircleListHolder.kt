/*
 * Passes circle data to its item view, which must be a VerticalCircleLatestListView or the cast
 * throws ClassCastException.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.view.View

import com.iqiyi.dataloader.beans.feed.CircleVo

class VerticalLatestCircleListHolder(itemView: View) : FeedCircleHolder(itemView) {

    fun setCircles(showJoinTitle: Boolean, circleVoList: List<CircleVo>, callback: ((Int, CircleVo, Int) -> Unit)?) {
        (itemView as VerticalCircleLatestListView).setCircle(showJoinTitle, circleVoList, callback)
    }
}
