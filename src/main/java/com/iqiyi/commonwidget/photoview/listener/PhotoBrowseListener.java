package com.iqiyi.commonwidget.photoview.listener;

/**
 * What a photo browser hears from its pages: leave, a double tap, a long press and a photo that
 * cannot be downloaded (by position), and the first photo loaded.
 */
public interface PhotoBrowseListener {
    void onQuit();

    void onDoubleClick();

    void onDisableDownload(int position);

    void onLongClick(int position);

    void onLoadEnd();
}
