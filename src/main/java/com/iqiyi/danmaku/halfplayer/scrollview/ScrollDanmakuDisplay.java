/*
 * Receives text and visibility commands for the scroll bar from its presenter.
 */
package com.iqiyi.danmaku.halfplayer.scrollview;

public interface ScrollDanmakuDisplay {
    void setPresenter(ScrollPresenter presenter);
    void showText(String compileSpecialTVDanmaku);
    void hide();
    void show();
}
