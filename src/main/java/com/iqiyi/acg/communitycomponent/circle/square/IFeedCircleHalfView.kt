/*
 * View contract bound to FeedCircleHalfPresenter that receives two circle lists delivered together
 * as one pair.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import com.iqiyi.acg.runtime.base.IAcgView
import com.iqiyi.dataloader.beans.feed.CircleVoList

interface IFeedCircleHalfView : IAcgView<FeedCircleHalfPresenter> {
    fun onGetCircleVoList(part: kotlin.Pair<CircleVoList, CircleVoList>)
}
