/*
 * Plays a gesture-guide Lottie animation from an asset file. playGuide loads the composition
 * asynchronously, then shows the view and plays it with the requested looping and listener. It
 * cancels playback after a delay.
 */
package com.iqiyi.danmaku.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

public class GestureGuideLottieView extends LottieAnimationView {
    public GestureGuideLottieView(Context context) {
        super(context);
    }

    public GestureGuideLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureGuideLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Nothing happens until the composition loads, and the delay counts from playback start. The
     * listener is added on every call and is not removed here.
     */
    public void playGuide(String fileName, final boolean loop, final int dismissDelayMillis, final Animator.AnimatorListener listener) {
        LottieComposition.Factory.fromAssetFileName(getContext(),
                fileName, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(@Nullable LottieComposition lottieComposition) {
                        setComposition(lottieComposition);
                        setProgress(0.0f);
                        loop(loop);
                        addAnimatorListener(listener);
                        setVisibility(View.VISIBLE);
                        playAnimation();
                        // After the delay playback is cancelled, so the listener receives
                        // onAnimationCancel; the view's visibility is not changed here.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cancelAnimation();
                                clearAnimation();
                            }
                        }, dismissDelayMillis);
                    }
                });
    }
}
