/*
 * Data class describing a comic entry: brief, titles, images, author names, tags, counts and
 * popularity, extending AcgSerializeBean.
 */
package com.iqiyi.dataloader.beans

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

data class ComicItemBean(var brief: String? = null,
                         var serializeStatus: Int? = null,
                         var episodeCount: Int? = null,
                         var icon: String? = null,
                         var pic: String? = null,
                         var title: String? = null,
                         var hot: Long = 0,
                         var comicId: Long = 0,
                         var authorsName: String? = null,
                         var comicTags: String? = null,
                         var prompt: String? = null,
                         var lastEpisodeOrder: Int? = null)
    : AcgSerializeBean() {


}
