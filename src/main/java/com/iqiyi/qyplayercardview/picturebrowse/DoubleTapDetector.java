package com.iqiyi.qyplayercardview.picturebrowse;

import android.view.MotionEvent;

import com.iqiyi.commonwidget.photoview.Attacher;
import com.iqiyi.commonwidget.photoview.listener.DoubleTapListener;

/**
 * A PhotoView's taps: a single tap goes to its view tap listener; a double tap zooms about the
 * tapped point, stepping up to the maximum zoom when toMaximum is set, else between the minimum and
 * the medium zoom.
 */
public class DoubleTapDetector extends DoubleTapListener {
    private final Attacher attacher;
    private final boolean toMaximum;

    public DoubleTapDetector(PhotoViewDelegate delegate, boolean toMaximum) {
        super(delegate.getAttacher());
        this.attacher = delegate.getAttacher();
        this.toMaximum = toMaximum;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (toMaximum || attacher == null) {
            return super.onDoubleTap(e);
        }
        float target = attacher.getScale() < attacher.getMediumScale() - 0.01f
                ? attacher.getMediumScale() : attacher.getMinimumScale();
        attacher.setScale(target, e.getX(), e.getY());
        attacher.dispatchDoubleTap();
        return true;
    }
}
