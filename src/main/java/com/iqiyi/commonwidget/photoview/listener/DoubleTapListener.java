package com.iqiyi.commonwidget.photoview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.iqiyi.commonwidget.photoview.Attacher;

/**
 * The photo's taps: a single tap goes to the photo's tap listeners; a double tap steps the zoom
 * (minimum, medium, maximum, back to minimum) about the tapped point. Subclasses that override
 * onDoubleTap call it to keep the zoom.
 */
public class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private final Attacher mAttacher;

    public DoubleTapListener(Attacher attacher) {
        mAttacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return mAttacher != null && mAttacher.dispatchSingleTap(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mAttacher == null) {
            return false;
        }
        float scale = mAttacher.getScale();
        float target;
        if (scale < mAttacher.getMediumScale() - 0.01f) {
            target = mAttacher.getMediumScale();
        } else if (scale < mAttacher.getMaximumScale() - 0.01f) {
            target = mAttacher.getMaximumScale();
        } else {
            target = mAttacher.getMinimumScale();
        }
        mAttacher.setScale(target, e.getX(), e.getY());
        mAttacher.dispatchDoubleTap();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
