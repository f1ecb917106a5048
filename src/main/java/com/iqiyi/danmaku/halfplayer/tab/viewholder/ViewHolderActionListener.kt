/*
 * Callbacks a half-player view holder uses to report user taps, login needs and like changes to
 * its host.
 */
package com.iqiyi.danmaku.halfplayer.tab.viewholder

import com.iqiyi.danmaku.halfplayer.tab.floatView.ReplyItemListener
import com.iqiyi.danmaku.halfplayer.tab.view.TabViewState
import com.velreren.danmaku.danmaku.model.BaseDanmaku

interface ViewHolderActionListener {
    fun onLoginRequired()
    fun onUserClick(userId: String)
    fun onReplyClick(baseDanmaku: BaseDanmaku, danmakuLikeState:TabViewState, listener: ReplyItemListener)

    fun onDanmakuLiked(baseDanmaku: BaseDanmaku)

    fun onDanmakuUnliked(baseDanmaku: BaseDanmaku)

    /**
     * StarHalfPlayerViewHolder uses the Remotely pair only for isSelected changes reported through
     * its ReplyItemListener methods.
     */
    fun onDanmakuLikedRemotely(baseDanmaku: BaseDanmaku)

    fun onDanmakuUnlikedRemotely(baseDanmaku: BaseDanmaku)
}
