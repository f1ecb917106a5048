/*
 * Lottie view that pauses its animation when it stops being visible and resumes it on becoming
 * visible again, but only when this view did the pausing.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

public class AcgLottieAnimationView extends LottieAnimationView {
    /**
     * True only while an animation paused here waits to be resumed; volatile, so a read on any
     * thread sees the latest write.
     */
    private volatile boolean pausedByVisibility;

    public AcgLottieAnimationView(@NonNull Context context) {
        super(context);
    }

    public AcgLottieAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AcgLottieAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == VISIBLE){
            if (getDrawable() != null && pausedByVisibility) {
                pausedByVisibility = false;
                resumeAnimation();
            }
        }
        else{
            if (getDrawable()!= null && isAnimating()){
                pausedByVisibility = true;
                pauseAnimation();
            }
            else{
                // Hiding while not animating clears the flag, so showing the view again won't
                // restart an animation that had already stopped.
                pausedByVisibility = false;
            }
        }
    }
}
