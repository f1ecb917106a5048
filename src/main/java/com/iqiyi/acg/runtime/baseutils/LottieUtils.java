/*
 * Loads a Lottie animation from the app's assets asynchronously and, once it is ready, puts it on
 * the given view and optionally starts it. Success applies the composition and logs the load time;
 * failure is only logged.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;

public class LottieUtils {
    private static final String TAG = LottieUtils.class.getSimpleName();
    /** Same as {@link #loadLottieDynamiclly}. */
    public static void loadAnimation(Context context, AcgLottieAnimationView animationView, String fileName, boolean autoPlay) {
        loadLottieDynamiclly(context, animationView, fileName, autoPlay);
    }

    public static void loadLottieDynamiclly(Context context, AcgLottieAnimationView animationView, final String fileName, final boolean autoPlay) {
        // A null context returns before any load, so no listener ever runs.
        if (context == null){
            return;
        }
        // Taken before the task is created, so the logged time spans the whole asset load.
        final long begin = System.currentTimeMillis();
        final LottieAnimationView finalView = animationView;
        LottieTask<LottieComposition> lottieTask = LottieCompositionFactory.fromAsset(context, fileName);
        lottieTask.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                // A null view still loads the asset, but the result is dropped and no timing is
                // logged.
                if (finalView != null) {
                    finalView.setComposition(result);
                    if (autoPlay) {
                        finalView.playAnimation();
                    }
                    final long consumeTime = System.currentTimeMillis() - begin;
                    L.v(TAG, "load " + fileName + " take " + consumeTime);
                }
            }
        });

        lottieTask.addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                // The view keeps whatever composition it had.
                L.e(TAG, "load lottie file failed, the lottie file is: " + fileName + ", the result is: " + result.getMessage());
            }
        });
    }
}
