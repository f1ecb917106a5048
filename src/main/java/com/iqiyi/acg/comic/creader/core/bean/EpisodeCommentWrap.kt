/*
 * Comment-section entry of an episode, typed TYPE_COMMENT. It carries the comic id and title,
 * collect state, like data, comment cloud config and an Intent. Only comicId and comicTitle lack
 * defaults. Because comicTitle follows defaulted parameters, callers skipping those must pass it
 * by name. All properties are var and can change after construction.
 */
package com.iqiyi.acg.comic.creader.core.bean

import android.content.Intent
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean

class EpisodeCommentWrap: AbsEpisodeWrap {

    constructor(
        comicId: String?,
        episodeId: String? = null,
        isCollected: Boolean = false,
        likeItem: ComicReaderEpisodeLikeBean? = null,
        cloudConfigBean: CloudConfigBean? = null,
        intent: Intent? = null,
        comicTitle: String?): super(episodeId) {

        this.comicId = comicId
        this.isCollected = isCollected
        this.likeItem = likeItem
        this.cloudConfigBean = cloudConfigBean
        this.intent = intent
        this.comicTitle = comicTitle
    }

    override fun getItemType(): Int = AbsEpisodeWrap.TYPE_COMMENT

    var comicId: String? = null
    var isCollected = false
    var likeItem: ComicReaderEpisodeLikeBean? = null
    var cloudConfigBean: CloudConfigBean? = null
    var intent: Intent? = null
    var comicTitle: String? = null
}
