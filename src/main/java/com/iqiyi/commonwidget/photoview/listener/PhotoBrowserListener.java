package com.iqiyi.commonwidget.photoview.listener;

/**
 * What the comic photo pages tell their browser: taps, double taps and long presses on a photo,
 * and a photo loaded or failed (by position).
 */
public interface PhotoBrowserListener {
    void onPhotoTap();

    void onPhotoDoubleTap();

    void onPhotoLongClick(int position);

    void onImageLongClick(int position);

    void onImageLoadFinished();

    void onImageLoadComplete();

    void onImageLoadFailed(int position);
}
