/*
 * View contract for FeedCircleSquarePresenter: two callbacks, one named for the initial load, each
 * pass a circle list along with a CircleRequestBean, and a third passes circle types, possibly
 * null.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import com.iqiyi.acg.runtime.base.IAcgView
import com.iqiyi.dataloader.beans.feed.CircleRequestBean
import com.iqiyi.dataloader.beans.feed.CircleTypeVo
import com.iqiyi.dataloader.beans.feed.CircleVoList

interface IFeedCircleSquareView : IAcgView<FeedCircleSquarePresenter> {
    fun onGetCircleVoList(body:CircleVoList, requestBean:CircleRequestBean)
    fun onGetInitCircleVoList(body:CircleVoList, requestBean:CircleRequestBean)
    fun onGetCircleTypeVoList(body:List<CircleTypeVo>?)
}
