/*
 * Replaces the base loading view's circle spinner with a looping Lottie animation, while reusing
 * the base class's failed and reload states. The base constructor inflates getLayout(), then calls
 * findViews and startLoadingAnimation, so these overrides already run during construction.
 * Starting loads the animation asset asynchronously and plays it once loaded. Stopping cancels it
 * and hides the loading layout, and the cancel callback also hides it.
 */
package com.iqiyi.danmaku.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.util.DanmakuLog;

public class CommentLoadingView extends FullScreenLoadingView {

    private LottieAnimationView lottieView;
    /**
     * The listener currently attached to the Lottie view, kept so a restart can remove it before
     * adding a new one.
     */
    private Animator.AnimatorListener loadingListener;

    public CommentLoadingView(Context context) {
        super(context);
    }

    public CommentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void findViews() {
        // The base class's private circle view is not looked up here, so both loading-animation
        // overrides below must stay in place and must not call super.
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        failedLayout = findViewById(R.id.layout_failed);
        failedImage = (SimpleDraweeView) findViewById(R.id.load_failed_img);
        failedInfo = (TextView) findViewById(R.id.load_failed_info);
        lottieView = (LottieAnimationView) findViewById(R.id.clv_loading);
    }

    @Override
    protected void startLoadingAnimation() {
        // With either view missing, starting does nothing.
        if (lottieView != null && loadingLayout != null) {
            // Stops any play in progress before a fresh start, for example when showLoading is
            // called again.
            lottieView.cancelAnimation();
            lottieView.clearAnimation();
            // Set after the cancel above, whose listener hides this layout, so the layout ends up
            // visible.
            loadingLayout.setVisibility(View.VISIBLE);
            // The composition loads asynchronously, and everything in the callback runs only after
            // loading completes; the layout is already visible meanwhile.
            LottieComposition.Factory.fromAssetFileName(lottieView.getContext(),
                    "comment_sub_load_more_animation.json", new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(@Nullable LottieComposition lottieComposition) {
                            lottieView.setComposition(lottieComposition);
                            // Restarts from the first frame and loops until cancelled.
                            lottieView.setProgress(0.0f);
                            lottieView.loop(true);
                            // Removing the previous listener keeps exactly one listener attached
                            // across repeated starts.
                            if (loadingListener != null) {
                                lottieView.removeAnimatorListener(loadingListener);
                            }
                            loadingListener = new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    DanmakuLog.debug("[danmaku][comment]", "onAnimationStart");
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    DanmakuLog.debug("[danmaku][comment]", "onAnimationEnd");

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    // Any cancel, whether from stopLoadingAnimation or a restart,
                                    // hides the loading layout.
                                    loadingLayout.setVisibility(View.GONE);
                                    DanmakuLog.debug("[danmaku][comment]", "onAnimationCancel");
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            };
                            lottieView.addAnimatorListener(loadingListener);
                            lottieView.playAnimation();
                        }
                    });
        }
    }

    @Override
    protected void stopLoadingAnimation() {
        if (lottieView != null) {
            lottieView.cancelAnimation();
            lottieView.clearAnimation();
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        // The base constructor inflates this layout instead of the default one.
        return R.layout.layout_comment_loading;
    }
}
