/*
 * Seek bar drawn and measured as a vertical bar by turning a standard horizontal one 90 degrees.
 * The measure and size callbacks swap width and height, so the parent sees a tall view while the
 * superclass works in horizontal terms, and onDraw rotates the canvas to match. Touches are
 * handled here, not by the superclass. A move maps the touch's Y to progress, sets it, and calls
 * the stored listener with fromUser true; down reports the start of tracking, and up or cancel
 * report its end. setProgress also moves the thumb drawable along the rotated axis.
 */
package com.iqiyi.acg.comic.creader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * Kept here because the touch handling calls the listener directly.
     */
    private OnSeekBarChangeListener seekListener;

    /**
     * The thumb set through setThumb, which setThumbPos moves; null until setThumb is called.
     */
    private Drawable thumbDrawable;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating 90 degrees and then shifting by the width maps the superclass's horizontal
        // drawing onto the vertical view, with the start of the track at the top.
        c.rotate(90);
        c.translate(0, -getWidth());
        super.onDraw(c);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(listener);
        this.seekListener = listener;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped and then swaps the result back, so the superclass's
        // width becomes this view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes swapped sizes so the superclass lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar ignores touches and lets them pass on.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down only starts tracking; progress changes only on a move, so a tap without
                // movement keeps the old value.
                setPressed(true);
                notifyStartTracking();
                break;
            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(event);
                // Stops a scrolling parent from taking over the gesture once the user drags.
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                notifyStopTracking();
                setPressed(false);
                break;
        }
        // Consuming every event keeps the move, up and cancel events coming to this view.
        return true;
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void updateProgressFromTouch(MotionEvent event) {
        int realHeight = getValidHeight();
        float validY = (int) event.getY();

        float ratio;
        // A touch below the bottom padding gives full progress and one above the top padding gives
        // zero. Otherwise, with height 200, no padding and max 100, a touch at Y 50 gives a ratio
        // of 0.25 and progress 25.
        if (validY > getHeight() - getPaddingBottom()) {
            ratio = 1.0f;
        } else if (validY < getPaddingTop()) {
            ratio = 0;
        } else {
            ratio = (validY - getPaddingTop()) * 1.0f / realHeight;
        }
        int progress = (int) (ratio * getMax());

        setProgress(progress);
        if (seekListener != null) {
            // The superclass's own listener call from setProgress reports fromUser as false, so
            // this extra call marks the change as a user drag.
            seekListener.onProgressChanged(this, progress, true);
        }
    }

    private int getValidHeight() {
        // This length is the track used for both the touch mapping and the thumb placement.
        return getHeight() - getPaddingStart() - getPaddingEnd();
    }

    void notifyStartTracking() {
        if (seekListener != null) {
            seekListener.onStartTrackingTouch(this);
        }
    }

    void notifyStopTracking() {
        if (seekListener != null) {
            seekListener.onStopTrackingTouch(this);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Keeps the thumb in step with every progress change, including programmatic ones.
        setThumbPos(progress);
    }

    private void setThumbPos(int progress) {
        if (thumbDrawable == null) {
            return;
        }

        // Clamps the value to 0..max before placing the thumb.
        if (progress < 0) {
            progress = 0;
        }

        if (progress > getMax()) {
            progress = getMax();
        }

        int validHeight = getValidHeight();

        // Offset along the unrotated x axis, which the canvas rotation shows as vertical. Progress
        // 50 of max 100 on a track of 200 puts the thumb's left edge at 100.
        int thumbMoveRatio = (int) ((1.0F * progress / (getMax() * 1.0f)) * validHeight);

        Rect bounds = thumbDrawable.getBounds();
        int tempTop = bounds.top;
        int tempBottom = bounds.bottom;
        // Keeps the existing top and bottom and sets the width to the drawable's intrinsic width.
        thumbDrawable.setBounds(thumbMoveRatio, tempTop, thumbMoveRatio + thumbDrawable.getIntrinsicWidth(), tempBottom);
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Stored so setThumbPos moves the same drawable the superclass draws.
        this.thumbDrawable = thumb;
        super.setThumb(thumb);
    }
}
