package com.iqiyi.commonwidget.photoview.listener;

import android.view.View;

/**
 * Receives single taps on the photo and long presses reported with an int status.
 */
public interface OnPhotoTapListener {
    /**
     * 单击照片
     * */
    void onPhotoTap(View view, float x, float y);

    /**
     * 长按
     * */
    void onPhotoLongClick(int status);

    /** A long press at y (pixels in the view); reported as onPhotoLongClick(y). */
    default void onPhotoLongPress(View view, int y) {
        onPhotoLongClick(y);
    }

    /** A double tap, after the photo's zoom has stepped. */
    default void onPhotoDoubleTap(View view) {
    }
}
