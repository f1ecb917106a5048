/*
 * Carries a comment content item, a search result and a page-place string as one serializable
 * event; every field has a default, so the event can be built with no arguments.
 */
package com.iqiyi.commonwidget.event

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean
import com.iqiyi.dataloader.beans.comment.CommentDetailModel

class FeedRecommendBookEvent(
        private var contentListBean: CommentDetailModel.ContentListBean? = null,
        private var searchResultBean: SearchResultBean = SearchResultBean(),
        private var pagePlace: String = ""
) : AcgSerializeBean()
