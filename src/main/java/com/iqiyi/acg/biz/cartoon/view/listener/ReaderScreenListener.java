/*
 * Lets the reader switch orientation and query screen size and whether it is horizontal.
 */
package com.iqiyi.acg.biz.cartoon.view.listener;

/**
 * 阅读器的屏幕方向接口
 */
public interface ReaderScreenListener {
    void setPortrait();
    void setLand();
    int getScreenWidth();
    int getScreenHeight();
    boolean getScreenHorizontal();
}
