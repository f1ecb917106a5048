/*
 * Turns single taps into a direction by screen zone and long presses into a raw Y coordinate, and
 * reports both to the control callback.
 */
package com.iqiyi.acg.comic.creader.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.iqiyi.acg.comic.creader.ReaderConfigure;

public class ReadGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = "Reader/" + ReadGestureListener.class.getSimpleName();

    public interface OnComicReaderPageControlCallback {
        void onScreenClicked(int direction);
        void onScreenLongClicked(int y);
    }

    private OnComicReaderPageControlCallback mControlCallback;


    public ReadGestureListener(OnComicReaderPageControlCallback controlCallback) {
        mControlCallback = controlCallback;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mControlCallback == null) {
            return false;
        }

        int height = ReaderConfigure.screenHeight;
        // The height is split into fifths: the top fifth gives -1, the bottom fifth gives 1 and
        // the rest gives 0. For example, a height of 2000 gives 400, so y 300 maps to -1, y 1700
        // to 1 and y 1000 to 0.
        int secondHeight = height / 5;
        if (e.getY() < secondHeight) {
            mControlCallback.onScreenClicked(-1);
        } else if (e.getY() > secondHeight * 4) {
            mControlCallback.onScreenClicked(1);
        } else {
            mControlCallback.onScreenClicked(0);
        }

        // Returns false, so the tap is not reported as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (mControlCallback == null) {
            return;
        }

        mControlCallback.onScreenLongClicked((int) e.getRawY());
    }

}
