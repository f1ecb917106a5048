/*
 * Photo viewer callbacks: download button shown or hidden by type, double tap, load end, quit.
 */
package com.iqiyi.commonwidget.photoview.listener;

public interface ComicPhotoListener {
    /**显示下载按钮*/
    void onShowDownload(int type);

    /**不显示下载按钮*/
    void onDisableDownload(int type);

    /**双击屏幕*/
    void onDoubleClick();

    /**加载结束*/
    void onLoadEnd();

    /**关闭*/
    void onQuit();
}
