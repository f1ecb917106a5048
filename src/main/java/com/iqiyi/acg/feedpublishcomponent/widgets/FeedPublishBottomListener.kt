package com.iqiyi.acg.feedpublishcomponent.widgets

import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.dataloader.beans.community.AtInfo

/**
 * What the publish page's bottom bar ([FeedPublishBottomView]) tells its page: a click to report,
 * a user picked for @, and the recommended works after the picker closes.
 */
interface FeedPublishBottomListener {
    fun onClickPingback(block: String, rseat: String)

    fun onUserAdded(atInfo: AtInfo)

    fun onRecommendWorksChanged(works: List<SearchResultBean>?)
}
