package org.velreren.android.card.v3.bizadapter;

import com.iqiyi.danmaku.contract.util.DanmakuFileIndex;

import org.velreren.basecard.common.video.utils.IDanmakuUtil;

/**
 * Pass-through to DanmakuFileIndex. The feed danmaku switch state is kept there, not in this
 * class.
 */
public class DanmakuUtil implements IDanmakuUtil {

    @Override
    public boolean isFeedDanmakuOpen() {
        return DanmakuFileIndex.isFeedDanmakuOpen();
    }

    @Override
    public void openFeedDanmaku() {
        DanmakuFileIndex.openFeedDanmaku();
    }

    @Override
    public void closeFeedDanmaku() {
        DanmakuFileIndex.closeFeedDanmaku();
    }
}
