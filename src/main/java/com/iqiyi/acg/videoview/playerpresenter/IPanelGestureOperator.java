package com.iqiyi.acg.videoview.playerpresenter;

/**
 * What the screen's gesture listener reports: taps, the volume, brightness and seek drags while
 * they move and when they stop, and flings up or down.
 */
public interface IPanelGestureOperator {

    void onGestureSingleTap();

    void onGestureDoubleTap();

    void onGestureVolumeScroll(int direction, float distance);

    void onGestureBrightnessScroll(int direction, float distance);

    void onGestureSeekScroll(int direction, int distance);

    void onStopVolumeScroll(int direction, float distance);

    void onStopBrightnessScroll(int completeCancel, float distance);

    void onStopSeekScroll(int completeCancel, int distance);

    void onFling(int direction);
}
