/*
 * Custom view whose background is an AnimationDrawable that is started and stopped as the view's
 * visibility changes. The auto_start_animation attribute is read once at construction; when true,
 * every draw pass also starts the animation. Start and stop do nothing when there is no
 * background.
 */
package com.iqiyi.basepay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.android.video.pay.R;

public class SecurityLoadingView extends View {

    private AnimationDrawable backgroundAnimation;
    private boolean mAutoAnimation = false;

    public SecurityLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle, 0);
    }

    public SecurityLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0, 0);
    }

    public SecurityLoadingView(Context context) {
        super(context);
        initAttributes(null, 0, 0);
    }

    private void initAttributes(AttributeSet attrs, int defStyle, int defRes) {
        // The cast needs the background from the attributes to be an AnimationDrawable or null;
        // any other drawable type makes construction fail. The Context-only constructor has no
        // attributes, so the background is null there.
        backgroundAnimation = (AnimationDrawable) getBackground();
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SecurityLoadingView, defStyle, defRes);
        if (a != null) {
            mAutoAnimation = a.getBoolean(R.styleable.SecurityLoadingView_auto_start_animation, false);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on each draw pass, so an auto-start view begins animating once it first draws,
        // without any visibility change.
        if (mAutoAnimation) {
            startAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so repeated calls with the same value neither restart nor
        // stop the animation. GONE and INVISIBLE both stop it, and any other value starts it.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                stopAnimation();
            } else {
                startAnimation();
            }
        }
    }

    private void startAnimation() {
        if (backgroundAnimation != null) {
            backgroundAnimation.start();
        }
    }

    private void stopAnimation() {
        if (backgroundAnimation != null) {
            backgroundAnimation.stop();
        }
    }
}
