package org.velreren.video.module.danmaku.external;

import android.view.View;

/**
 * The danmaku of the half-screen (portrait) player page: its danmaku view and tips, shown or
 * hidden by the page, and whether the page's danmaku tab is on.
 */
public interface IDanmakuHalfPlayerController {
    View getHalfPlayerDanmakuView();

    View getScrollDanmakuTips();

    boolean isContentOnTop();

    boolean isEnableDanmakuTab();

    void showOrHideDanmakuTips(boolean isShow);

    void showOrHideHalfPlayerDanmakuView(boolean isShow);
}
