/*
 * Picture entry typed TYPE_PICTURE, holding one nullable PictureItem; omitting episodeId requires
 * naming pictureItem.
 */
package com.iqiyi.acg.comic.creader.core.bean

import com.iqiyi.dataloader.beans.cache.PictureItem

class EpisodePictureWrap: AbsEpisodeWrap {
    constructor(episodeId: String? = null, pictureItem: PictureItem?): super(episodeId) {
        this.pictureItem = pictureItem
    }

    override fun getItemType(): Int = AbsEpisodeWrap.TYPE_PICTURE

    var pictureItem: PictureItem? = null
}
