package com.iqiyi.commonwidget.photoview.listener;

/**
 * What the feed photo browser hears from its photos: a tap, a double tap, a long press (by
 * position) and a photo loaded.
 */
public interface PhotoBrowserInteractionListener {
    void onPhotoClick();

    void onPhotoDoubleClick();

    void onPhotoLongClick(int position);

    void onPhotoLoaded();
}
