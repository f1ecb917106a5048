/*
 * Shows the publish image, makes it clickable, and can fade its opacity in. One ValueAnimator,
 * built by init from every constructor, drives setAlpha from 0.5 to 1 over 500 ms. The animating
 * flag gates startAnimation and stopAnimation, so a repeated call to either does nothing until the
 * other has run.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.iqiyi.acg.communitycomponent.R;

public class FeedPublishActionButton extends AppCompatImageView {
    private final static String TAG = FeedPublishActionButton.class.getSimpleName();
    /**
     * Created once in init; its update listener writes each animated value straight into the
     * view's alpha.
     */
    private ValueAnimator mAnimator;
    /**
     * Both methods flip this with negation, which is only correct because each checks the current
     * value first.
     */
    private boolean animating = false;
    public FeedPublishActionButton(Context context) {
        super(context);
        init();
    }

    public FeedPublishActionButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedPublishActionButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageResource(R.drawable.feed_publish_active);
        setClickable(true);
        mAnimator = ValueAnimator.ofFloat(0.5f, 1f);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                setAlpha(value);
            }
        });
    }

    public void startAnimation(){
        if(!animating){
            // No repeat count is set, so alpha rises once to 1 and stays there while animating is
            // true.
            animating = !animating;
            mAnimator.end();
            mAnimator.start();
        }
    }

    public void stopAnimation() {
        if(animating){
            animating = !animating;
            mAnimator.end();
            // end() leaves alpha at the final value 1, so it is set back to the animator's start
            // value of 0.5 for the idle look.
            setAlpha(0.5f);
        }
    }
}
