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


}
