package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The PK card's ring: both sides' counts and the number of people who joined, drawn by
 * {@link RunManPKViewDrawer} on this view (frames come on the UI thread as invalidations).
 */
public class RunManPKView extends View {

    private final RunManPKViewDrawer mDrawer;

    public RunManPKView(Context context) {
        this(context, null);
    }

    public RunManPKView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawer = new RunManPKViewDrawer(this);
    }

    /** A change of either side's count draws the ring again from the start. */
    public void setData(int countLeft, int countRight, int userJoinCount) {
        mDrawer.changeCount(countLeft, countRight, userJoinCount);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mDrawer.startDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        mDrawer.stopDraw();
        super.onDetachedFromWindow();
    }
}
