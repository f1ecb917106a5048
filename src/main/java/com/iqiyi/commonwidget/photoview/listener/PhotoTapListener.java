package com.iqiyi.commonwidget.photoview.listener;

/**
 * Taps on the photo, with long presses reported as onLongTap.
 */
public interface PhotoTapListener extends OnPhotoTapListener {
    void onLongTap(int position);

    @Override
    default void onPhotoLongClick(int status) {
        onLongTap(status);
    }
}
