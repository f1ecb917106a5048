/*
 * Notified with the new episode, possibly null, and an isNext flag.
 */
package com.iqiyi.acg.comic.creader.core

import com.iqiyi.dataloader.beans.cache.EpisodeItem

/**
 * EpisodeChanged 事件回调
 */
interface EpisodeChangeListener {
    fun onEpisodeChange( item: EpisodeItem?, isNext: Boolean);
}
