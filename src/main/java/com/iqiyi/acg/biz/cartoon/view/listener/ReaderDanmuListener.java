/*
 * Gives reader code access to the danmaku view, the send panel and keyboard hiding.
 */
package com.iqiyi.acg.biz.cartoon.view.listener;

import android.widget.RelativeLayout;

import com.iqiyi.acg.biz.cartoon.thirdparty.danmaku.view.DanmakuView2;

public interface ReaderDanmuListener {
    DanmakuView2 getDanmuView();
    RelativeLayout getSendDanmu();
    void hideKeyboard();
}
