/*
 * A Drawable that fills a rounded bar from the left up to a progress fraction, in a color given as
 * a string. setProgressRatio stores the target fraction and shows it at once. start() runs an 800
 * ms linear animation that grows the fill from zero to that target, invalidating on each frame.
 * The bar rectangle and sizes are set only in setBounds, so bounds must be set before draw gives a
 * visible result.
 */
package org.velreren.basecard.v3.widget.progressbar;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.animation.LinearInterpolator;

public class VoteProgressBarDrawable extends Drawable implements Animatable{

    private final static String TAG = "VoteProgressBarDrawable";
    private final static String DEFAULT_COLOR = "#e3e3e3";

    /**
     * Parsed with Color.parseColor on every draw, which throws for a string it cannot read.
     */
    private String mProgressColor = DEFAULT_COLOR;
    private Paint mPaint;
    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;
    private int mWidth;
    private int mHeight;

    private RectF mProgressRectF = new RectF();
    private ValueAnimator mProgressAnimator;
    private float mProgressRatio;
    /**
     * The fraction actually drawn. The animator moves it from 0 up to mProgressRatio, and
     * setProgressRatio sets it directly.
     */
    private float mProgress;
    private int mVoteType = 0;

    public VoteProgressBarDrawable() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor(DEFAULT_COLOR));
        mPaint.setAntiAlias(true);
        resetAnimator();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mWidth = mRight - mLeft;
        mHeight = mBottom - mTop;
        // Always the whole bar. Draw clips it rather than shrinking it, so the rounded right end
        // is cut straight while the left end keeps its curve.
        mProgressRectF.set(mLeft, mTop, mRight, mBottom);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        mPaint.setColor(Color.parseColor(mProgressColor));
        canvas.save();
        // Keeps only the left mProgress part, e.g. width 200 and progress 0.3 shows 60 pixels
        // starting at mLeft.
        canvas.clipRect(mLeft, mTop, mLeft + mProgress*mWidth, mBottom);
        // A corner radius of half the height makes the ends fully round, e.g. height 20 gives
        // radius 10.
        float radius = (float) (mHeight*1.0/2);
        canvas.drawRoundRect(mProgressRectF, radius, radius, mPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setProgressColor(String color) {
        mProgressColor = color;
    }

    public void setProgressRatio(float ratio) {
        // For vote type 1, any positive ratio up to 0.14 is raised to 0.14, e.g. 0.05 draws as
        // 0.14. A ratio of 0 or below is left as given.
        if (1 == mVoteType && ratio <= 0.14 && ratio > 0) {
            ratio = 0.14f;
        }
        mProgressRatio = ratio;
        mProgress = mProgressRatio;
    }

    public void resetAnimator() {
        // Animates 0 to 1 and the listener scales that by the current target. A setProgressRatio
        // call during a run therefore also moves the end point of that run.
        mProgressAnimator = ValueAnimator.ofFloat(0, 1);
        mProgressAnimator.setDuration(800);
        mProgressAnimator.setInterpolator(new LinearInterpolator());

        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // E.g. halfway through the run with a target of 0.6, the drawn progress is 0.3.
                mProgress = fraction*mProgressRatio;
                Log.d(TAG, "onAnimationUpdate: "+fraction+"----"+mProgress);
                invalidateSelf();
            }
        });
    }

    public void setVoteType(int voteType) {
        mVoteType = voteType;
    }

    @Override
    public void start() {
        mProgressAnimator.start();
    }

    @Override
    public void stop() {
        // ValueAnimator.end() jumps to the last frame, so the full target ratio is left drawn.
        mProgressAnimator.end();
    }

    @Override
    public boolean isRunning() {
        return null != mProgressAnimator && mProgressAnimator.isRunning();
    }
}
