/*
 * Recommendation entry typed TYPE_RECOMMEND, holding a nullable list of related recommendations.
 */
package com.iqiyi.acg.comic.creader.core.bean

import com.iqiyi.dataloader.beans.RelatedRecommendBean

class EpisodeRecommendWrap(
    var list: List<RelatedRecommendBean>?,
    episodeId: String? = null): AbsEpisodeWrap(episodeId) {
    override fun getItemType(): Int = AbsEpisodeWrap.TYPE_RECOMMEND
}
