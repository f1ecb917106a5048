/*
 * Reports that the like state of a danmaku, found by its id, has changed.
 */
package com.iqiyi.danmaku.halfplayer.tab.view

interface LikeStateListener {
    fun updateLikeState(danmakuId: String, likeState: TabViewState)
}
