/*
 * Lets reader code hide the toolbar, show the control bar and toggle the loading view.
 */
package com.iqiyi.acg.biz.cartoon.view.listener;

public interface ReaderToolBarListener {
    void dismissToolBar();
    void showControlBar();
    void dismissLoadingView();
    void showLoadingView();
}
