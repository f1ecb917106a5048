/*
 * Declares the presenter's results to the view: an initial pair of circle lists, and a later
 * circle list together with its CircleRequestBean.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import com.iqiyi.acg.runtime.base.IAcgView
import com.iqiyi.dataloader.beans.feed.CircleRequestBean
import com.iqiyi.dataloader.beans.feed.CircleVoList
import kotlin.Pair

interface IFeedCircleMineView : IAcgView<FeedCircleMinePresenter> {

    fun onGetInitVoList(init: Pair<CircleVoList, CircleVoList>)

    fun onGetCircleVoList(circleVoList: CircleVoList, circleRequestBean: CircleRequestBean)
}
