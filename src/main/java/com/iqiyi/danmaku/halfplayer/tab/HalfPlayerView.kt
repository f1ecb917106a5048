/*
 * Callback the presenter uses to show a danmaku's detail panel. It receives the danmaku, its like
 * state, the filled reply model and a reply listener.
 */
package com.iqiyi.danmaku.halfplayer.tab

import com.iqiyi.danmaku.halfplayer.tab.floatView.HalfReplyModel
import com.iqiyi.danmaku.halfplayer.tab.floatView.ReplyItemListener
import com.iqiyi.danmaku.halfplayer.tab.view.TabViewState
import com.velreren.danmaku.danmaku.model.BaseDanmaku

interface HalfPlayerView {    fun showDanmakuDetail(baseDanmaku: BaseDanmaku, danmakuLikeState: TabViewState, replyModel: HalfReplyModel, callback: ReplyItemListener)
}
