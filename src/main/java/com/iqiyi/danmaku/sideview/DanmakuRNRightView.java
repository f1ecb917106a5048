/*
 * Frame layout holding an optional React view; destroyReactView calls onDestroy on it only when
 * one is set.
 */
package com.iqiyi.danmaku.sideview;

import android.widget.FrameLayout;

import com.velreren.qyreact.container.view.QYReactView;

/**
 * RN 右侧视图
 */
public class DanmakuRNRightView extends FrameLayout {

    private QYReactView reactView;

    public void destroyReactView() {
        if (reactView != null) {
            reactView.onDestroy();
        }
    }

    protected DanmakuRNRightView() {
        super(null);
    }
}
