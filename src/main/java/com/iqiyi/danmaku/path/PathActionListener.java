/*
 * Callbacks from the path overlay for send-button taps and danmaku taps.
 */
package com.iqiyi.danmaku.path;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

public interface PathActionListener {
    void onSendClick();
    void onDanmakuClick(BaseDanmaku danmaku);
}
