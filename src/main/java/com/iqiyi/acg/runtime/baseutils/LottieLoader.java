/*
 * Loads a Lottie animation from the app's assets through a LottieTask. When the result arrives, it
 * is set on the given AcgLottieAnimationView and optionally played, and the load time is logged
 * under TAG. loadAssetAnimation starts the task, and bindLottieTask attaches the success and
 * failure listeners.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;

public class LottieLoader {
    private static final String TAG = "r0";

    /** Same as {@link #loadAssetAnimation}. */
    public static void loadAnimation(Context context, AcgLottieAnimationView lottieView, String fileName, boolean autoPlay) {
        loadAssetAnimation(context, lottieView, fileName, autoPlay);
    }

    public static void loadAssetAnimation(final Context context, final AcgLottieAnimationView lottieView,
                                               final String fileName, final boolean autoPlay) {
        // A null context returns at once, with no task started and nothing logged.
        if (context == null) {
            return;
        }
        // Taken before the task is created, so the logged time covers the whole load.
        final long startTime = System.currentTimeMillis();
        LottieTask<LottieComposition> lottieTask = LottieCompositionFactory.fromAsset(context, fileName);
        bindLottieTask(lottieView, lottieTask, autoPlay, startTime, "from asset");
    }

    private static void bindLottieTask(@Nullable final AcgLottieAnimationView lottieView, @NonNull LottieTask<LottieComposition> lottieTask,
                                       final boolean autoPlay, final long startTime, @Nullable final String tag) {
        lottieTask.addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition lottieComposition) {
                // With no view, the result is dropped and no timing line is logged.
                if (lottieView == null) {
                    return;
                }
                // A composition without layers is not applied, but the success line below is still
                // logged.
                if (lottieComposition != null && lottieComposition.getLayers() != null) {
                    lottieView.setComposition(lottieComposition);
                    if (autoPlay) {
                        lottieView.playAnimation();
                    }
                }
                long endTime = System.currentTimeMillis();
                long consumeTime = endTime - startTime;
                // Logged through AcgLog2.trace, so it uses that method's priority; the time is in
                // milliseconds.
                AcgLog2.trace(TAG, "loadDynamically " + tag + " success, take " + consumeTime);
            }
        });
        lottieTask.addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {
                AcgLog2.warn(TAG, "loadDynamically " + tag + " lottie file failed, result is: " + throwable.getMessage());
            }
        });
    }

}
