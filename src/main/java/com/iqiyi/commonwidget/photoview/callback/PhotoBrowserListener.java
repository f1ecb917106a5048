package com.iqiyi.commonwidget.photoview.callback;

/**
 * What the comic photo viewer hears from its pages (HorizontalReadAdapter): a tap leaves, a
 * double tap, a long press on a page, a page that failed to load, and the pages' drag state.
 */
public interface PhotoBrowserListener {
    void onExit();

    void onDoubleTap();

    void onLongPress(int index);

    void onDragStateChanged(int viewDragState);

    default void onImageLoadFailed(int index) {
    }
}
