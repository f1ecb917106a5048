package com.iqiyi.acg.comic.creader.danmaku.sdk.libproxy;

import com.iqiyi.acg.comic.creader.barrage.loader.SegmentKey;
import com.iqiyi.acg.comic.creader.barrage.BarrageParams;
import com.iqiyi.acg.comic.creader.danmaku.controller.DanmakuSource;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.DanmakuDisplaySettings;

/**
 * danmaku control
 */

public interface DanmakuControl {
    /**
     * 恢复
     * */
    void resume();
    /**
     * 暂停
     * */
    void pause();
    /**
     * 释放资源
     * */
    void release();
    /**
     * 视图隐藏
     * */
    void hide();
    /**
     * 设置是否响应触摸
     * */
    void setTouchFlag(boolean touchFlag);
    /**
     * 设置屏幕数据源
     * */
    void setScreenFeeder(DanmakuSource source);
    /**
     * 配置屏幕参数
     * */
    void applyDisplaySettings(DanmakuDisplaySettings settings);
    /**
     * 配置弹幕参数
     * */
    void setBarrageParams(BarrageParams barrageParams);

    /**
     * 拉取数据
     * */
    void loadSegment(SegmentKey segmentKey);

}
