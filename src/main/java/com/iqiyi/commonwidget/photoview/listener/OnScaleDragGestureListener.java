/*
 * Receives drag deltas, fling start and velocity, scale steps with their focus point, and the end
 * of scaling.
 */
package com.iqiyi.commonwidget.photoview.listener;

public interface OnScaleDragGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 在scale手势结束时调用
     */
    void onScaleEnd();

}
