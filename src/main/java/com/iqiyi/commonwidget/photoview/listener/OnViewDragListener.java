package com.iqiyi.commonwidget.photoview.listener;

/**
 * Told how far the user drags the photo, in pixels.
 */
public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
