/*
 * Reports a tapped related recommendation with its position.
 */
package com.iqiyi.acg.comic.creader.core

import com.iqiyi.dataloader.beans.RelatedRecommendBean

interface RecommendClickListener {
    fun onClickRecommend(position: Int, bean: RelatedRecommendBean?)
}
