package com.iqiyi.danmaku.sideview;

import android.view.View;

/**
 * 弹幕ui panel 抽象接口
 */
public interface SideViewPanel {

    /**
     * 设置side view的controler
     */
    void setController(SideViewController controller);

    /**
     * 创建view
     */
    View createView();

    /**
     * 获取view
     */
    View getView();

    /**
     * view显现
     */
    void onShow();

    /**
     * 处理各种事件
     */
    void handleEvent(int action, Object... data);

    /**
     * 释放资源
     */
    void release();
}
