package com.velreren.zt.live.room.praise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Floats a picture from the bottom right of its layout upwards along a random curve, fading out
 * over its last half, then takes it away.
 */
public class HeartPathAnimator extends HeartAnimator {
    private final Random random = new Random();

    public HeartPathAnimator(Config config) {
        super(config);
    }

    @Override
    public void start(final View child, final ViewGroup parent, long duration, int width, int height) {
        int heartHeight = config.heartHeight;
        int heartWidth = width > 0 && height > 0 ? heartHeight * width / height : config.heartWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(heartWidth, heartHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = config.initX;
        params.bottomMargin = config.initY;
        parent.addView(child, params);

        Path path = new Path();
        path.moveTo(0, 0);
        float endX = (random.nextFloat() - 0.5f) * 2 * config.xRand;
        float midX = (random.nextFloat() - 0.5f) * 2 * config.xRand;
        path.quadTo(midX, -config.animLength / 2f, endX, -config.animLength);
        final PathMeasure measure = new PathMeasure(path, false);
        final float[] point = new float[2];

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration > 0 ? duration : 3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                measure.getPosTan(measure.getLength() * fraction, point, null);
                child.setTranslationX(point[0]);
                child.setTranslationY(point[1]);
                child.setAlpha(fraction < 0.5f ? 1f : 2f * (1f - fraction));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(child);
                    }
                });
            }
        });
        animator.start();
    }
}
