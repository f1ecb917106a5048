/*
 * Declares feed danmaku hooks: open, close, and query whether it is open.
 */
package org.velreren.basecard.common.video.utils;

/**
 * 弹幕操作业务逻辑依赖辅助接口
 */
public interface IDanmakuUtil {
    void closeFeedDanmaku();

    void openFeedDanmaku();

    boolean isFeedDanmakuOpen();
}
