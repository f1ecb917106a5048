/*
 * Plays a one-shot highlight inside rounded corners: an image grows while fading out, keeps
 * growing while invisible, then a separate target view pulses twice. startAnimation chains the
 * three AnimatorSets in sequence, shows this view for the run and hides it again when the sequence
 * ends. The public animating flag stays set for the whole run, so further calls are ignored until
 * it finishes. The image load is requested once at construction, and the view starts hidden.
 */
package com.iqiyi.vipact.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.vipact.R;

public class VipAnimationView extends CornerRelativeLayout {
    private View rootView;
    private RelativeLayout animationLayout;
    private ImageView spreadImage;
    private Context context;
    /**
     * True from startAnimation until the whole sequence ends.
     */
    public boolean animating;
    private ValueAnimator.AnimatorUpdateListener scaleListener;

    public VipAnimationView(Context context) {
        // Each constructor lets CornerRelativeLayout read its corner radii first, then inflates
        // the content.
        super(context);
        this.context = context;
        initViews();
    }

    public VipAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public VipAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    public void startAnimation(View vipFrameLayout) {
        // Without a target or a context nothing runs and animating stays false.
        if (vipFrameLayout == null || context == null) {
            return;
        }
        if (animating) {
            return;
        }
        animating = true;
        setVisibility(VISIBLE);
        // Building the image animators also makes spreadImage visible straight away, which brings
        // it back after a previous run left it GONE.
        AnimatorSet spreadAnimator = createSpreadAnimator(spreadImage);
        AnimatorSet fadeOutAnimator = createFadeOutAnimator(spreadImage);
        AnimatorSet pulseAnimator = createPulseAnimator(vipFrameLayout, 200);

        AnimatorSet animatorSet = new AnimatorSet();
        // The phases run back to back: spread 1200 ms, fade-out 600 ms, then the pulse after a 200
        // ms delay for 4 x 600 ms, about 4.4 s in all.
        animatorSet.playSequentially(spreadAnimator, fadeOutAnimator, pulseAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An Animator also ends when cancelled, so the flag and visibility are reset
                // either way.
                super.onAnimationEnd(animation);
                animating = false;
                setVisibility(GONE);
            }
        });
        animatorSet.start();

    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.vip_animation_view, this);
        animationLayout = rootView.findViewById(R.id.animation_layout);
        spreadImage = rootView.findViewById(R.id.spread_img);
        // ImageLoader2.loadImage is handed the view whose tag holds the image address.
        spreadImage.setTag("http://pic2.iqiyipic.com/lequ/20230215/4375c4df-e05b-44f5-8cb2-c1661de121be.png");
        ImageLoader2.loadImage(spreadImage);

        setVisibility(GONE);
    }

    private AnimatorSet createSpreadAnimator(ImageView image) {
        if (image == null) {
            return null;
        }
        image.setVisibility(VISIBLE);
        // Scale goes from 0 to 19.4 with the Bezier interpolator while alpha falls from 1 to 0
        // with its default interpolator; setDuration on the set makes both last 1200 ms.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 19.4f);
        scaleAnimator.setInterpolator(new BezierInterpolator(0.4f, 0.0f, 0.68f, 0.06f));
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                image.setScaleX(value);
                image.setScaleY(value);
            }
        });
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(image, "alpha", 1, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1200);
        animatorSet.playTogether(scaleAnimator, alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        return animatorSet;
    }

    private AnimatorSet createFadeOutAnimator(ImageView image) {
        if (image == null) {
            return null;
        }
        image.setVisibility(VISIBLE);
        // Starts at 19.4, where the spread phase ended, so the scale continues to 26 without a
        // jump.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(19.4f, 26);
        scaleAnimator.setInterpolator(new BezierInterpolator(0.4f, 0.0f, 0.68f, 0.06f));
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                image.setScaleX(value);
                image.setScaleY(value);
            }
        });
        // Alpha is held at 0, so the image stays invisible while it grows, and it is made GONE
        // when this phase ends.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(image, "alpha", 0, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(600);
        animatorSet.playTogether(scaleAnimator, alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                image.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                image.setVisibility(GONE);
            }
        });
        return animatorSet;
    }

    private AnimatorSet createPulseAnimator(final View target, int delay) {
        if (target == null) {
            return null;
        }
        // The listener is rebuilt on each call so it scales the target passed in.
        scaleListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                target.setScaleX(value);
                target.setScaleY(value);
            }
        };
        AnimatorSet animatorSet = new AnimatorSet();
        // The delay separates the fade-out from the first pulse; the set's interpolator is applied
        // to each of its four children.
        animatorSet.setStartDelay(delay);
        animatorSet.setInterpolator(new BezierInterpolator(0.48f, 0.04f, 0.52f, 0.96f));
        // Scale goes from 1 to 1.06 and back twice, 600 ms per leg, ending at 1 so the target
        // returns to its original size.
        animatorSet.playSequentially(createFloatAnimator(scaleListener, 600, 1f, 1.06f),
                createFloatAnimator(scaleListener, 600, 1.06f, 1f),
                createFloatAnimator(scaleListener, 600, 1f, 1.06f),
                createFloatAnimator(scaleListener, 600, 1.06f, 1f));
        return animatorSet;
    }

    /**
     * values are the keyframes given to ValueAnimator.ofFloat and duration is in ms; a null
     * listener gives null instead of an animator.
     */
    private ValueAnimator createFloatAnimator(ValueAnimator.AnimatorUpdateListener listener, int duration, float... values) {
        if (listener != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(values).setDuration(duration);
            animator.addUpdateListener(listener);
            return animator;
        }
        return null;
    }
}
