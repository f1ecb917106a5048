package com.iqiyi.qyplayercardview.picturebrowse.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The listener a GestureDetector is built with, handing each gesture to a listener that can be set
 * (or replaced) later; with none set, no gesture is used.
 */
public class GestureDelegate extends GestureDetector.SimpleOnGestureListener {
    private GestureDetector.SimpleOnGestureListener mListener;

    public void setListener(GestureDetector.SimpleOnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return mListener != null && mListener.onDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (mListener != null) {
            mListener.onShowPress(e);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return mListener != null && mListener.onSingleTapUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return mListener != null && mListener.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mListener != null) {
            mListener.onLongPress(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return mListener != null && mListener.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return mListener != null && mListener.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return mListener != null && mListener.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return mListener != null && mListener.onDoubleTapEvent(e);
    }
}
