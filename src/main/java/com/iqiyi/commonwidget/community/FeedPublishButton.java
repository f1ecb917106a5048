/*
 * Floating publish button for a feed that inflates a layout holding a static image, a Lottie
 * animation and a tip bubble, and passes taps on the wrapper layout to a listener. Construction
 * inflates and finds the views first, then builds a four-second animator that drives the Lottie
 * progress and swaps the Lottie in for the image while it runs. Callers slide the button aside and
 * back through the scroll methods. They stop a running animation with setIsFirstInPublish(false)
 * and show the tip for five seconds with setIsShowTip(true).
 */
package com.iqiyi.commonwidget.community;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.commonwidget.R;

public class FeedPublishButton extends FrameLayout {
    private ImageView publishImg;
    private AcgLottieAnimationView publishLottie;
    private FrameLayout publishWrap;
    private ImageView popTip;
    private ValueAnimator progressAnimator;

    private OnPublishClickListener clickListener;

    public FeedPublishButton(Context context) {
        this(context, null);
    }

    public FeedPublishButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedPublishButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initAnimation() {
        // The Lottie starts hidden at progress 0 and becomes visible only when the animator
        // starts.
        LottieLoader.loadAssetAnimation(getContext(), publishLottie, "cmun_ic_release.json", true);
        publishLottie.setVisibility(GONE);
        publishLottie.setProgress(0);
        // The animated value runs from 0 to 1 over 4000 ms and is written straight into the Lottie
        // progress, so the last frame is reached exactly when the animator ends.
        progressAnimator = ValueAnimator.ofFloat(0, 1).setDuration(4000);
        progressAnimator.addUpdateListener(animation ->
                publishLottie.setProgress((Float) animation.getAnimatedValue()));
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                publishLottie.setVisibility(VISIBLE);
                // INVISIBLE rather than GONE keeps the image's space in the layout while the
                // Lottie plays in its place.
                publishImg.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                publishLottie.setVisibility(GONE);
                publishImg.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel restores the same state as a normal end, so stopping mid-play always
                // leaves the static image showing.
                publishLottie.setVisibility(GONE);
                publishImg.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void showTip() {
        popTip.setVisibility(View.VISIBLE);
        // Each call posts its own hide, so after two calls 3 s apart, the first call's timer hides
        // the tip only 2 s after the second call.
        this.postDelayed(() -> {
            popTip.setVisibility(View.GONE);
        }, 5000);
    }

    private void initViews(Context context) {
        // Inflating into this view makes the finds below search the inflated children.
        inflate(context, R.layout.feed_publish_btn_layout, this);

        publishImg = findViewById(R.id.new_publish_img);
        publishLottie = findViewById(R.id.new_publish_lottie);
        popTip = findViewById(R.id.publish_pop);

        publishWrap = (FrameLayout) findViewById(R.id.publish_wrap_layout);
        // Taps are ignored while no listener is set.
        publishWrap.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onPublishClick();
        });

        // Must run after the finds above, because initAnimation dereferences publishLottie and
        // publishImg.
        initAnimation();
        popTip.setVisibility(View.GONE);
    }

    private void cancelAnimation() {
        // The running check makes repeated calls harmless; cancel fires onAnimationCancel, which
        // swaps the image back.
        if (progressAnimator != null && progressAnimator.isRunning())
            progressAnimator.cancel();
    }

    public void setIsFirstInPublish(boolean isFirstClick) {
        // Passing true does nothing; it neither starts nor resumes the animation.
        if (!isFirstClick) {
            cancelAnimation();
        }
    }

    public void setIsShowTip(boolean isShowTip) {
        // Passing false does nothing, so a tip already showing stays until its own timer hides it.
        if (isShowTip) {
            showTip();
        }
    }

    /** While a list scrolls, the button moves mostly out to the side, half seen. */
    public void hideButton() {
        // Cancelling first stops a half-done show animation from fighting this one; a 200 px wide
        // button ends 120 px to the right at alpha 0.5.
        animate().cancel();
        animate().translationX(getWidth() * 0.6f).alpha(0.5f).setDuration(200).start();
    }

    /** Back in place when the list stops. */
    public void showButton() {
        // Cancels any running hide so that the button always settles at translation 0 and full
        // alpha.
        animate().cancel();
        animate().translationX(0f).alpha(1f).setDuration(200).start();
    }

    /**
     * onScrollStart and onScrollStarted behave the same, as do onScrollFinish and onScrollStopped.
     */
    public void onScrollStart() {
        hideButton();
    }

    public void onScrollStarted() {
        hideButton();
    }

    public void onScrollFinish() {
        showButton();
    }

    public void onScrollStopped() {
        showButton();
    }

    public void setOnFeedPublishClickListener(OnPublishClickListener clickListener) {
        // Replaces any earlier listener; passing null disables tap handling.
        this.clickListener = clickListener;
    }

    public interface OnPublishClickListener {
        void onPublishClick();
    }
}
