/*
 * Serializable base for per-episode reader items. Each subclass returns one of the TYPE_ constants
 * from getItemType, and episodeId, set by the constructor or later, may be null.
 */
package com.iqiyi.acg.comic.creader.core.bean

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean
import java.io.Serializable

/**
 * 用于承载多组信息并返回
 */
abstract class AbsEpisodeWrap: AcgSerializeBean, Serializable {
    abstract fun getItemType(): Int
    constructor()
    constructor(episodeId: String?) {
        this.episodeId = episodeId
    }

    open var episodeId: String? = null

    companion object {
        const val TYPE_BRIEF = 0
        const val TYPE_PICTURE = 1
        const val TYPE_COMMENT = 2
        const val TYPE_RECOMMEND = 3
    }
}
