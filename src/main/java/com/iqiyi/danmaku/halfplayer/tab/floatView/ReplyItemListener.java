/*
 * Callbacks reporting a like or diss change on a danmaku item, along with its tab view state and
 * the isPlus flag.
 */
package com.iqiyi.danmaku.halfplayer.tab.floatView;

import com.iqiyi.danmaku.halfplayer.tab.view.TabViewState;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;

/**
 * 弹幕点赞/踩监听器
 */
public interface ReplyItemListener {
    void onReplyLikeChanged(BaseDanmaku danmaku, TabViewState viewState, boolean isPlus);
    void onReplyDissChanged(BaseDanmaku danmaku, TabViewState viewState, boolean isPlus);
}
