/*
 * Shows a fixed-size loading spinner whose opacity follows a progress value and which is hidden at
 * zero. The spinner drawable is the view's background. applyProgress starts the spinner and shows
 * the view for positive progress, and stops and hides it at zero or below. setProgress is the
 * public entry and cancels any running animation first. animateToProgress drives its ValueAnimator
 * through setProgressInternal, so the animation's own updates don't cancel it.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.BaseLineProgressLoadingDrawable;
import com.iqiyi.acg.comic.creader.ReaderConstants;

public class ComicReaderPagerLoadingView extends View {
    BaseLineProgressLoadingDrawable spinner;

    int progress = 0;
    int max = 100;

    public ComicReaderPagerLoadingView(Context context) {
        this(context, null);
    }

    public ComicReaderPagerLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicReaderPagerLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spinner = new BaseLineProgressLoadingDrawable();
        spinner.stop();
        setBackground(spinner);
        setVisibility(GONE);
        setMax(ReaderConstants.MAX_LOADING_PROGRESS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view always measures 150 by 150 pixels, whatever the parent's specs are.
        super.onMeasure(MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY));
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        if (this.progress == progress) {
            return;
        }
        if (this.animator != null && this.animator.isStarted()) {
            this.animator.cancel();
        }
        this.progress = progress;
        applyProgress(progress);
    }

    private void applyProgress(int progress) {
        if (progress <= 0) {
            setVisibility(GONE);
            if (spinner.isRunning()) {
                spinner.stop();
            }
            spinner.stop();
        } else {
            if (!spinner.isRunning()) {
                spinner.start();
            }
            setVisibility(VISIBLE);
            // Opacity is progress over max; for example, progress 50 with max 100 gives alpha 0.5.
            this.setAlpha((float) this.progress / max);
        }
    }

    /**
     * Same as setProgress, except it doesn't cancel the animator, which is the code that calls it.
     */
    private void setProgressInternal(int progress) {
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        applyProgress(progress);
    }

    private ValueAnimator animator;
    public void animateToProgress(int duration) {
        // Nothing is animated when the view is already at zero and hidden.
        if (progress <= 0) {
            return;
        }

        if (this.animator != null && this.animator.isStarted()) {
            this.animator.cancel();
        }
        if (duration <= 0) {
            // A zero or negative duration hides the view at once.
            setProgress(0);
        } else {
            // Goes from the current value up to max and then down to 0, for example 30 to 100 to
            // 0. The view rises to full opacity, fades out, and ends hidden with the spinner
            // stopped.
            animator = ValueAnimator.ofInt(this.progress, max, 0);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int progress = (int) animation.getAnimatedValue();
                    setProgressInternal(progress);
                }
            });
            animator.start();
        }
    }
}
