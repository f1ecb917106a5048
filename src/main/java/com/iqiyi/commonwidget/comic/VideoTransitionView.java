/*
 * An image view that is drawn and takes touches only while both transitionEnabled and visibleFlag
 * are true. Each setter updates its own flag, recomputes the combined drawState, and requests a
 * redraw only when that combined state flips. Hiding is done by skipping onDraw, not by view
 * visibility, so the view keeps its place in the layout.
 */
package com.iqiyi.commonwidget.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 *  Video Overly IconView
 */
public class VideoTransitionView extends AppCompatImageView {
    private boolean transitionEnabled = true;
    private boolean visibleFlag = true;
    private boolean drawState = true;

    public VideoTransitionView(Context context) {
        super(context);
    }

    public VideoTransitionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Returns true only when the combined state changed, which lets the setters skip needless
     * invalidation.
     */
    private boolean updateDrawState() {
        boolean newState = transitionEnabled && visibleFlag;
        boolean rtn = false;
        if(drawState != newState) {
            drawState = newState;
            rtn = true;
        }
        return rtn;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if(drawState) {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not drawn, super is never called and false is returned, so touches pass
        // on and no click is handled.
        return drawState && super.onTouchEvent(event);
    }

    public void setTransitionEnabled(boolean transitionEnabled) {
        if(this.transitionEnabled != transitionEnabled) {
            this.transitionEnabled = transitionEnabled;
            if(updateDrawState()) {
                postInvalidate();
            }
        }
    }

    public void setVisible(boolean visible) {
        if (visibleFlag != visible) {
            visibleFlag = visible;
            if (updateDrawState()) {
                postInvalidate();
            }
        }
    }
}
