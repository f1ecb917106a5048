/*
 * Turns the AppCompat seek bar into a vertical one by rotating its drawing 90 degrees and passing
 * the superclass a swapped width and height. As a result, progress runs from 0 at the top to max
 * at the bottom. Touch moves compute progress from the finger's y position and report it through
 * the VerticalSeekBarListener set with setOnSeekBarChangeListener. The class mirrors the progress
 * in currentProgress, which setProgress updates; onMeasure uses it to place the thumb along the
 * height, and touch handling uses it to skip unchanged values. D-pad keys are remapped to match
 * the rotation.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends AppCompatSeekBar {

    /**
     * Kept so onMeasure can reposition the thumb. It is assigned only through setThumb.
     */
    private Drawable thumbDrawable;

    private VerticalSeekBarListener listener;

    /**
     * Width from the last onMeasure, which onDraw uses to shift the rotated canvas back into view.
     */
    private int measuredWidth;

    /**
     * Mirrors the progress last passed to this class's setProgress. updateProgressFromTouch
     * compares against it to skip updates that change nothing.
     */
    private int currentProgress;

    /**
     * Stops a scrolling parent from intercepting the rest of the gesture once a drag is under way.
     */
    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attributeSet, int resource) {
        super(context, attributeSet, resource);
    }

    void notifyTrackingStarted() {
        if (listener != null) {
            listener.onTrackingStopped(this);
        }
    }

    void notifyTrackingStopped() {
        if (listener != null) {
            listener.onTrackingStarted(this);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled, and every other action returns false. The arrows are
        // turned a quarter turn: left becomes down, right becomes up, up becomes right, and down
        // becomes left. KeyEvent.dispatch delivers the new event to this view's key callbacks
        // directly, without re-entering this method.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyEvent newEvent;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    newEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    newEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    newEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    newEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
                    break;
                default:
                    newEvent = new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode());
            }
            return newEvent.dispatch(this);
        } else {
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating 90 degrees clockwise about the origin turns the horizontal track into a
        // top-to-bottom one, but moves it left of the view. Translating by -measuredWidth along
        // the rotated y axis shifts it back inside the bounds.
        canvas.rotate(90);
        canvas.translate(0, -measuredWidth);

        super.onDraw(canvas);
    }

    @Override
    protected synchronized void onMeasure(int width, int height) {
        // Both sizes come straight from the specs, whatever their mode, so the bar takes the full
        // space it is offered.
        int measuredHeight = MeasureSpec.getSize(height);
        measuredWidth = MeasureSpec.getSize(width);
        if (thumbDrawable != null) {
            // The thumb moves along the height by the ratio currentProgress / max, so 30 of 100
            // gives 0.3, and a max of 0 pins it at the start. Integer.MIN_VALUE tells layoutThumb
            // to keep the thumb's current top and bottom.
            layoutThumb(measuredHeight, thumbDrawable,
                    getMax() > 0 ? (float) currentProgress / getMax() : 0f, Integer.MIN_VALUE);
            invalidate();
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Width and height are swapped before they reach the superclass, so it sizes its track to
        // the view's height and matches the rotated drawing.
        super.onSizeChanged(h, w, oldW, oldH);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        } else {
            switch (event.getAction()) {
                // A press only marks the bar as pressed. Progress changes start with the first
                // move event.
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    notifyTrackingStarted();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Progress follows the finger on every move, and parents are then barred from
                    // stealing the drag.
                    updateProgressFromTouch(event);
                    disallowParentIntercept();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    notifyTrackingStopped();
                    setPressed(false);
                // UP and CANCEL fall through to default, which only breaks.
                default:
                    break;
            }
            // Consuming every event while enabled keeps later move and up events coming to this
            // view.
            return true;
        }
    }

    /**
     * 设置拖到到监听
     */
    public void setOnSeekBarChangeListener(VerticalSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * 设置进度
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        currentProgress = progress;
        // Re-runs the swapped size handling so the superclass recomputes its track and thumb with
        // the rotated dimensions.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * 设置图标
     */
    @Override
    public void setThumb(Drawable drawable) {
        thumbDrawable = drawable;
        super.setThumb(drawable);
    }

    private void layoutThumb(int measuredHeight, Drawable drawable, float progress, int top) {
        // Because the bar is drawn rotated, the measured height is the track length here, and the
        // left and right padding lie along it.
        int availableWidth = measuredHeight - getPaddingLeft() - getPaddingRight();

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Example: a height of 300, no padding, a thumb 40 wide, an offset of 0 and progress 0.5
        // give left = 0.5 * 260 = 130.
        int left = (int) (progress * (availableWidth - drawableWidth + 2 * getThumbOffset()));
        // The sentinel keeps the drawable's existing vertical extent, so only its position along
        // the track changes.
        if (top == Integer.MIN_VALUE) {
            Rect boundRect = drawable.getBounds();
            top = boundRect.top;
            drawableHeight = boundRect.bottom;
        } else {
            drawableHeight = top + drawableHeight;
        }

        drawable.setBounds(left, top, left + drawableWidth, drawableHeight);
    }

    private void notifyProgressChanged(boolean change) {
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), change);
        }
    }

    private void updateProgressFromTouch(MotionEvent event) {
        float scale;
        int measuredHeight = getHeight();
        int availableHeight = measuredHeight - getPaddingBottom() -getPaddingTop();

        // Example: a height of 200 with 10 padding at each end gives an available height of 180. A
        // touch at y = 100 gives (100 - 10) / 180 = 0.5, which is progress 50 of a max of 100. A
        // touch past either padded edge clamps to 0 or max.
        int currentHeight = (int)event.getY();
        if (currentHeight > measuredHeight - getPaddingBottom()) {
            scale = 1.0F;
        } else if (currentHeight < getPaddingTop()) {
            scale = 0.0F;
        } else {
            scale = (float)(currentHeight - getPaddingTop()) / (float)availableHeight;
        }

        int newProgress = (int)(scale * (float)getMax());
        // An unchanged value triggers no setProgress and no listener callback. This keeps small
        // moves within one step quiet.
        if (currentProgress == newProgress) {
            return;
        }

        setProgress(newProgress);
        notifyProgressChanged(true);
    }

    public interface VerticalSeekBarListener {
        void onTrackingStarted(VerticalSeekBar seekBar);

        /**
         * 进度改变
         */
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onTrackingStopped(VerticalSeekBar seekBar);
    }

}
