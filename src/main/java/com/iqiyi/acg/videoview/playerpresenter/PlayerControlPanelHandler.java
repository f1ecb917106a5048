/*
 * Bridges gesture events to an AbsCommonControlPresenter and forwards each one only when the
 * presenter's matching isEnable switch returns true. When a volume, brightness or seek drag ends,
 * it also posts a delayed message that makes the presenter dismiss all its popups. The delay is
 * 1000 ms after a volume or brightness drag and 10 ms after a seek drag.
 */
package com.iqiyi.acg.videoview.playerpresenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PlayerControlPanelHandler extends Handler implements IPanelGestureOperator {
    private static final int MSG_POP_WINDOW_HIDE = 1;

    private AbsCommonControlPresenter mControlPresenter;

    public PlayerControlPanelHandler(AbsCommonControlPresenter controlPresenter) {
        // Bound to the main looper, so the hide message dismisses popups on the UI thread whatever
        // thread posts it.
        super(Looper.getMainLooper());
        mControlPresenter = controlPresenter;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the hide message is handled; other what values are ignored.
        if (msg.what == MSG_POP_WINDOW_HIDE) {
            mControlPresenter.hiddenPopWindow();
        }
    }

    @Override
    public void onGestureSingleTap() {
        if (mControlPresenter.isEnableGestureSingleTap()) {
            mControlPresenter.onGestureSingleTap();
        }
    }

    @Override
    public void onGestureDoubleTap() {
        if (mControlPresenter.isEnableGestureDoubleTap()) {
            mControlPresenter.onGestureDoubleTap();
        }
    }

    @Override
    public void onGestureVolumeScroll(int direction, float distance) {
        if (mControlPresenter.isEnableGestureVolume()) {
            mControlPresenter.onGestureVolumeScroll(direction, distance);
        }
    }

    @Override
    public void onGestureBrightnessScroll(int direction, float distance) {
        if(mControlPresenter.isEnableGestureBright()) {
            mControlPresenter.onGestureBrightnessScroll(direction, distance);
        }
    }

    @Override
    public void onGestureSeekScroll(int direction, int distance) {
        if (mControlPresenter.isEnableGestureSeek() ) {
            mControlPresenter.onGestureSeekScroll(direction, distance);
        }
    }

    /**
     * Skipped entirely when the volume switch is off, including the delayed hide.
     */
    @Override
    public void onStopVolumeScroll(int direction, float distance) {
        if (mControlPresenter.isEnableGestureVolume()) {
            mControlPresenter.onStopVolumeScroll(direction, distance);
            sendEmptyMessageDelayed(PlayerControlPanelHandler.MSG_POP_WINDOW_HIDE, 1000);
        }
    }

    @Override
    public void onStopBrightnessScroll(int completeCancel, float distance) {
        if (mControlPresenter.isEnableGestureBright()) {
            mControlPresenter.onStopBrightnessScroll(completeCancel, distance);
            sendEmptyMessageDelayed(PlayerControlPanelHandler.MSG_POP_WINDOW_HIDE, 1000);
        }
    }

    @Override
    public void onStopSeekScroll(int completeCancel, int distance) {
        if (mControlPresenter.isEnableGestureSeek() ) {
            mControlPresenter.onStopSeekScroll(completeCancel, distance);
            // The short delay hides the seek popup almost at once, after the presenter has issued
            // its seek.
            sendEmptyMessageDelayed(PlayerControlPanelHandler.MSG_POP_WINDOW_HIDE, 10);
        }
    }

    @Override
    public void onFling(int direction) {
        if (mControlPresenter.isEnableGestureFling()) {
            mControlPresenter.onFling(direction);
        }
    }
}
