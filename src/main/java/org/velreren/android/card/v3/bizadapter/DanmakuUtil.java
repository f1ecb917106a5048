package org.velreren.android.card.v3.bizadapter;

import com.iqiyi.danmaku.util.DanmakuConfigUtils2;

import org.velreren.basecard.common.video.utils.IDanmakuUtil;

/**
 * Pass-through to DanmakuConfigUtils2, as the danmaku module answers the same calls. The feed danmaku switch state is kept there, not in this
 * class.
 */
public class DanmakuUtil implements IDanmakuUtil {

    @Override
    public boolean isFeedDanmakuOpen() {
        return DanmakuConfigUtils2.isSettingEnabled();
    }

    @Override
    public void openFeedDanmaku() {
        DanmakuConfigUtils2.enableDanmaku();
    }

    @Override
    public void closeFeedDanmaku() {
        DanmakuConfigUtils2.disableDanmaku();
    }
}
