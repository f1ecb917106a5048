/*
 * Brief entry of an episode, typed TYPE_BRIEF, with an optional episode id.
 */
package com.iqiyi.acg.comic.creader.core.bean

/**
 * 本次描述简介
 */
class EpisodeBriefWrap: AbsEpisodeWrap {
    constructor() {

    }
    constructor(episodeId: String?): super(episodeId) {
    }


    override fun getItemType(): Int {
        return AbsEpisodeWrap.TYPE_BRIEF
    }
}
