/*
 * A ProgressBar that passes its progress, as a fraction of the maximum, to a
 * VoteProgressBarDrawable and paints that drawable over the normal bar. The drawable is picked up
 * only when it is set as the indeterminate drawable. Until then, setProgress only stores the
 * ratio. start() pushes the stored ratio to the drawable and runs its fill animation, so progress
 * should be set before start() is called.
 */
package org.velreren.basecard.v3.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class VoteProgressBar extends ProgressBar{

    private VoteProgressBarDrawable mProgressBarDrawable;
    private float mProgressRatio;

    public VoteProgressBar(Context context) {
        this(context, null);
    }

    public VoteProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public VoteProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setProgress(int progress) {
        // The ratio of progress to max, e.g. 30 of 100 gives 0.3. Multiplying by 1.0 makes the
        // division double, so it does not truncate to zero as integer division would.
        mProgressRatio = (float) (progress*1.0/getMax());
        if (null != mProgressBarDrawable) {
            mProgressBarDrawable.setProgressRatio(mProgressRatio);
        }
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawable is drawn after super, so the vote fill sits on top of whatever the base bar
        // painted.
        if (mProgressBarDrawable != null) {
            mProgressBarDrawable.draw(canvas);
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
        // Other drawable types still go to the base class but leave any earlier vote drawable in
        // place.
        if (d instanceof VoteProgressBarDrawable) {
            mProgressBarDrawable = (VoteProgressBarDrawable) d;
        }
    }

    public void start() {
        // Skipped while an animation is running, so repeated calls do not restart it from zero.
        if (mProgressBarDrawable != null && !mProgressBarDrawable.isRunning()) {
            mProgressBarDrawable.setProgressRatio(mProgressRatio);
            mProgressBarDrawable.start();
        }
    }

    public void setProgressColor(String color) {
        // Needs the vote drawable to be set first. The color string is only parsed at the
        // drawable's next draw.
        mProgressBarDrawable.setProgressColor(color);
    }

    public void setVoteType(int type) {
        mProgressBarDrawable.setVoteType(type);
    }

}
