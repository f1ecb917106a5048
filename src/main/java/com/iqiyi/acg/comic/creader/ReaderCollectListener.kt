package com.iqiyi.acg.comic.creader

import com.iqiyi.dataloader.beans.cache.EpisodeItem

/**
 * 收藏
 */
interface ReaderCollectListener {
    /**
     * 加载收藏底部悬浮通知
     */
    fun showCollectBottom(item: EpisodeItem?)

    /**
     * 收藏操作
     */
    fun changeCollect(collect: Boolean)
}
