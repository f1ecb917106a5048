/*
 * Combines both bar listener interfaces with toolbar visibility, side-panel hidden and
 * guide-callback hooks.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import com.iqiyi.acg.comic.creader.guide.GuideCallback;

public interface ToolbarListener extends ReaderTopBar.TopBarListener, ReaderBottomBar2.BottomBarListener {
    void setToolbarVisible(boolean visible, boolean animate);

    void onToolbarHidden();

    void setGuideCallback(GuideCallback callback);
}
