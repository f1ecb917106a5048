/*
 * Shows a fixed 150-by-150-pixel loading drawable whose opacity follows a progress value, with
 * alpha equal to progress divided by the maximum, which the constructor sets to the screen width.
 * Callers drive it directly with setProgress, which cancels any running fade. hide instead
 * animates progress through setProgressInternal, which changes alpha without touching the
 * animator. The view starts fully transparent.
 */
package com.iqiyi.acg.biz.cartoon.reader.core.pagerview;

import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.basewidget.LoadingDrawable;
import com.iqiyi.acg.biz.cartoon.reader.ScreenMetrics;

public class ComicReaderPagerLoadingView extends View {
    /**
     * Divisor for alpha; replaced by the screen width in the constructor, so 100 only matters
     * before that.
     */
    int maxValue = 100;
    int mProgress = 0;
    private ValueAnimator mAnimator;

    public ComicReaderPagerLoadingView(Context context) {
        this(context, null);
    }

    public ComicReaderPagerLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicReaderPagerLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackground(new LoadingDrawable());
        setAlpha(0);

        setMax(ScreenMetrics.screenWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always measures exactly 150 by 150 pixels.
        super.onMeasure(MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY));
    }

    public void setMax(int max){
        maxValue = max;
    }

    public void setProgress(int progress){
        if(mProgress != progress){
            if (null!=mAnimator && mAnimator.isStarted()){
                mAnimator.cancel();
            }
            mProgress = progress;
            // Example: with max 1080 and progress 540, alpha becomes 0.5.
            setAlpha((float)mProgress / maxValue);
        }
    }

    /**
     * Used by the animator's own updates, so it must not cancel the animator the way setProgress
     * does.
     */
    private void setProgressInternal(int progress){
        if(mProgress != progress){
            mProgress = progress;
            setAlpha((float)mProgress / maxValue);
        }
    }

    public void hide(int duration){
        // Nothing is visible at zero progress, so there is nothing to fade.
        if(mProgress<=0){
            return;
        }
        if (null!=mAnimator && mAnimator.isStarted()){
            mAnimator.cancel();
        }
        // A zero or negative duration hides at once instead of animating.
        if(duration<=0){
            setProgress(0);
        } else {
            // Three keyframes split the duration in halves. With progress 300, max 1080 and 600
            // ms, alpha rises to 1 over 300 ms, then falls to 0.
            mAnimator = ValueAnimator.ofInt(mProgress, maxValue, 0);
            mAnimator.setDuration(duration);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int nv = (int)animation.getAnimatedValue();
                    setProgressInternal(nv);
                }
            });
            mAnimator.start();
        }
    }
}
