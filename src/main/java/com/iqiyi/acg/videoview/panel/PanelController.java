package com.iqiyi.acg.videoview.panel;

import com.iqiyi.acg.videoview.player.ActivityLifecycleListener;

/**
 * 面板控制器
 */
public interface PanelController extends ActivityLifecycleListener {
    /**
     * 设置组件是否可见
     * @param component 组件位置
     * @param visible 是否可见
     */
    void setComponentEnabled(int component, boolean visible);

    /**
     * 隐藏面板
     */
    void hidePanel();

    /**
     * 判断面板是否显示中
     */
    boolean isShowing();

    /**
     * 播放进度改变时请调用此方法
     * @param playProgress 播放进度
     */
    void onProgressChanged(long playProgress);
}
