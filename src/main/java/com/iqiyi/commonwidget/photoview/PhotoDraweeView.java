package com.iqiyi.commonwidget.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.commonwidget.photoview.listener.OnPhotoTapListener;
import com.iqiyi.commonwidget.photoview.listener.OnViewDragListener;
import com.iqiyi.commonwidget.photoview.listener.OnViewTapListener;

/**
 * A Fresco drawee that the user can zoom (pinch, double tap) and move while zoomed, for the photo
 * viewers and the comic reader. The zoom is its Attacher's; update() tells it the photo's size
 * once the image is set.
 */
public class PhotoDraweeView extends SimpleDraweeView {
    private Attacher mAttacher;

    public PhotoDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (mAttacher == null) {
            mAttacher = new Attacher(this);
        }
        setClickable(true);
    }

    public Attacher getAttacher() {
        return mAttacher;
    }

    /** Told each time the zoom changes; the view redraws with the new matrix. */
    public void animateTransform(Matrix transform) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.concat(mAttacher.getDrawMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mAttacher.onTouch(this, event) || super.onTouchEvent(event);
    }

    public float getMinimumScale() {
        return mAttacher.getMinimumScale();
    }

    public float getMaximumScale() {
        return mAttacher.getMaximumScale();
    }

    public void setScaleRange(float min, float max) {
        mAttacher.setScaleRange(min, max);
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    public void setScale(float scale) {
        mAttacher.setScale(scale);
    }

    public void update(int imageWidth, int imageHeight) {
        mAttacher.update(imageWidth, imageHeight);
    }

    public void reset() {
        mAttacher.reset();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mAttacher.setOnDoubleTapListener(listener);
    }

    public void setOnViewDragListener(OnViewDragListener listener) {
        mAttacher.setOnViewDragListener(listener);
    }
}
