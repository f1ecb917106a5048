/*
 * SeekBar drawn rotated by -90 degrees so it runs from bottom to top, with its own touch and key
 * handling and a separate VerticalSeekBarChangeListener. onMeasure records the spec sizes, onDraw
 * rotates the canvas and shifts it by the stored height, and onSizeChanged hands the base class
 * width and height swapped. A touch converts its y coordinate into progress counted up from the
 * bottom padding, sets it, lays out the thumb and reports to the vertical listener. D-pad keys are
 * remapped to match the rotation.
 */
package com.iqiyi.acg.biz.cartoon.reader.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewParent;

public class VerticalSeekBar extends AppCompatSeekBar {
    /**
     * height and width come from onMeasure; onDraw uses height for its translation.
     */
    private int height;
    private int width;
    /**
     * Set only through setThumb; while it is null, thumb layout is skipped.
     */
    private Drawable thumbDrawable;
    private int mProgress;
    private VerticalSeekBarChangeListener changeListener;


    public interface VerticalSeekBarChangeListener {
        void onStartTracking(VerticalSeekBar seekBar);

        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStopTracking(VerticalSeekBar seekBar);
    }

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An overload, not an override: the base SeekBar listener is untouched and only this listener
     * receives the vertical callbacks.
     */
    public void setOnSeekBarChangeListener(VerticalSeekBarChangeListener l) {
        changeListener = l;
    }

    void notifyStartTracking() {
        if (changeListener != null) {
            changeListener.onStartTracking(this);
        }
    }

    void notifyStopTracking() {
        if (changeListener != null) {
            changeListener.onStopTracking(this);
        }
    }

    /**
     * Positions the thumb along the unrotated axis: left = (length - horizontal padding - thumb
     * width + 2 * thumb offset) * scale. For example, length 400, padding 20 + 20, width 40,
     * offset 0 and scale 0.5 give left 160 and right 200. With fit set to MIN_VALUE, the icon's
     * current top and bottom are kept.
     */
    private void layoutThumb(int length, Drawable icon, float scale, int fit) {
        int availlength = length;

        availlength -= getPaddingLeft() + getPaddingRight();

        int left = 0;
        int right = icon.getIntrinsicWidth();
        int bottom;
        int top;
        if (icon != null) {
            bottom = icon.getIntrinsicHeight();

            if (fit != Integer.MIN_VALUE) {
                top = fit;
                bottom = fit + bottom;
            } else {
                Rect r = icon.getBounds();
                top = r.top;
                bottom = r.bottom;
            }

            left = (int) ((availlength - right + 2 * getThumbOffset())
                    * scale);
            right = left + right;


            icon.setBounds(left, top, right, bottom);
        }

    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 turns the bar to run upward. Translating by -height moves the rotated
        // drawing back into the view's bounds.
        c.rotate(-90);
        c.translate(-height, 0);
        super.onDraw(c);

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken regardless of mode, so the view measures to whatever the parent
        // offers.
        height = MeasureSpec.getSize(heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        if (thumbDrawable != null) {
            // The scale is 0 when max is 0, which avoids a division by zero.
            layoutThumb(height, thumbDrawable, getMax() > 0 ? (float) getProgress() / getMax() : 0f,
                    Integer.MIN_VALUE);
            invalidate();
        }
        setMeasuredDimension(width, height);

    }

    @Override
    public void setThumb(Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
        super.setThumb(thumbDrawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swaps w and h so the base class lays out its track along the view's height.
        super.onSizeChanged(h, w, oldw, oldh);
    }

    /**
     * Every call also lays out the thumb, notifies the vertical listener with fromUser false, and
     * re-runs onSizeChanged with the current size.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        mProgress = progress;
        updateThumb(progress, false);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * Lays out the thumb from getProgress() over getMax() and reports getProgress() to the
     * vertical listener with fromUser as given.
     */
    void updateThumb(float scale, boolean fromUser) {
        Drawable thumb = thumbDrawable;
        if (thumb != null) {
            int max = getMax();
            layoutThumb(getHeight(), thumb, max > 0 ? (float) getProgress() / max : 0f,
                    Integer.MIN_VALUE);
            invalidate();
        }
        if (changeListener != null) {
            changeListener.onProgressChanged(this, getProgress(), fromUser);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the event can go to other views.
        if (!isEnabled()) {
            return false;
        }

        // Each down, move and up event notifies the vertical listener four times with the same
        // progress: twice with fromUser false through setProgress and twice with true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int down = progressFromTouch(event);
                setProgress(down);
                updateThumb(down, true);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                setPressed(true);
                notifyStartTracking();
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                int move = progressFromTouch(event);
                setProgress(move);
                updateThumb(move, true);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                setProgressFromTouch(event);
                // Stops a scrolling parent from taking over the drag while the thumb is being
                // moved.
                requestParentNoIntercept();
                break;
            // Cancel ends tracking without changing progress.
            case MotionEvent.ACTION_CANCEL:
                notifyStopTracking();
                setPressed(false);
                break;
            case MotionEvent.ACTION_UP:
                int up = progressFromTouch(event);
                setProgress(up);
                updateThumb(up, true);
                setProgressFromTouch(event);
                notifyStopTracking();
                setPressed(false);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            default:
                break;
        }


        // Every event is consumed while the bar is enabled.
        return true;
    }


    /**
     * Counts up from the bottom padding, the same value setProgressFromTouch sets.
     */
    private int progressFromTouch(MotionEvent event) {
        int height = getHeight();
        final int available = height - getPaddingBottom() - getPaddingTop();
        int setpostion = (int) event.getY();
        float scale;
        if (setpostion > height - getPaddingBottom()) {
            scale = 0.0f;
        } else if (setpostion < getPaddingTop()) {
            scale = 1.0f;
        } else {
            // For example, height 300, top and bottom padding 10 and y = 90 give (300 - 10 - 90) /
            // 280 ≈ 0.714; with max 100 the result is 71. A touch below the bottom padding gives
            // 0, and one above the top padding gives max.
            scale = (float) (height - getPaddingBottom() - setpostion) / (float) available;
        }
        return (int) (scale * getMax());
    }

    private void setProgressFromTouch(MotionEvent event) {
        int height = getHeight();

        final int available = height - getPaddingBottom() - getPaddingTop();

        int setpostion = (int) event.getY();

        float scale;
        float progress = 0;

        if (setpostion > height - getPaddingBottom()) {
            scale = 0.0f;
        } else if (setpostion < getPaddingTop()) {
            scale = 1.0f;
        } else {
            scale = (float) (height - getPaddingBottom() - setpostion)
                    / (float) available;
            progress = 0.0f;
        }

        final int range = getMax();
        // Same formula as progressFromTouch, so it sets the same value again and notifies once
        // more with fromUser true.
        progress += scale * range;

        setProgress((int) progress);
        updateThumb((int) progress, true);

    }


    private void requestParentNoIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Only key-down events are handled; each one is redispatched as a new event with the same or a
     * remapped code. Up and down become right and left, so in the rotated bar pressing up moves
     * the same way as the base bar's right key. Left and right become down and up. Key-up events
     * return false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyEvent mapEvent = null;

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    mapEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    mapEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_LEFT);
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mapEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_DOWN);
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mapEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DPAD_UP);
                    break;

                default:
                    mapEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            event.getKeyCode());
                    break;
            }

            return mapEvent.dispatch(this);

        } else {
            return false;
        }
    }


}
