/*
 * Switches a panel between a looping Lottie loading animation and a failure panel. Every
 * constructor inflates the layout and goes straight to the loading state. showFailed and
 * showNetworkError hide the loading row and stop the animation before they show the failure panel.
 * showNetworkError also makes that panel a tap target that calls the reload callback. The callback
 * is read only when the user taps, so it can be set before or after the error is shown.
 */
package com.iqiyi.danmaku.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.util.DanmakuLog;

public class SideFloatLoadingView extends RelativeLayout {
    private LottieAnimationView animationView;
    private LinearLayout loadingLayout;
    private View failedLayout;
    private SimpleDraweeView failedImage;
    private TextView failedInfo;
    private OnReloadListener reloadCallback;
    /**
     * Holds the listener from the last animation load so the next load can remove it first.
     * Without this, each showLoading call would stack one more listener on the view.
     */
    private Animator.AnimatorListener loadingAnimatorListener;

    public SideFloatLoadingView(Context context) {
        super(context);
        initViews();
    }

    public SideFloatLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SideFloatLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SideFloatLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_side_float_loading, this);
        loadingLayout = view.findViewById(R.id.ll_loading);
        animationView = view.findViewById(R.id.clv_loading);
        failedLayout = view.findViewById(R.id.layout_failed);
        failedImage = view.findViewById(R.id.load_failed_img);
        failedInfo = view.findViewById(R.id.load_failed_info);

        // A freshly built view starts in the loading state.
        showLoading();
    }

    public void showFailed(String desc, String icon) {
        setVisibility(VISIBLE);
        hideLoadingAnimation();

        failedLayout.setVisibility(View.VISIBLE);
        failedInfo.setText(desc);
        // No click listener is set here, so one that showNetworkError attached earlier stays
        // active.
        failedImage.setImageURI(icon);
    }

    public void showNetworkError() {
        setVisibility(VISIBLE);

        hideLoadingAnimation();

        failedLayout.setVisibility(View.VISIBLE);
        failedInfo.setText(R.string.danmaku_comment_network);
        // The network-error icon is applied as a background resource rather than loaded by URI as
        // in showFailed.
        failedImage.setBackgroundResource(R.drawable.danmaku_comment_network_error);
        failedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, tapping the panel does nothing.
                if (reloadCallback != null) {
                    reloadCallback.onReload();
                }
            }
        });
    }

    private void hideLoadingAnimation() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
            if (animationView.isAnimating()) {
                animationView.cancelAnimation();
            }
            // clearAnimation removes any view Animation, which is separate from the Lottie
            // playback cancelled above.
            animationView.clearAnimation();
        }
    }

    private void startLoadingAnimation() {
        if (animationView == null || loadingLayout == null) {
            return;
        }

        // Cancelling first means a restart during playback begins again from progress 0.
        animationView.cancelAnimation();
        animationView.clearAnimation();
        loadingLayout.setVisibility(View.VISIBLE);

        // The composition is loaded from the asset file on every call, and all playback setup
        // happens in the callback once the load finishes.
        LottieComposition.Factory.fromAssetFileName(animationView.getContext(), "comment_sub_load_more_animation.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                animationView.setComposition(composition);
                animationView.setProgress(0);
                // Looping keeps the animation running until hideLoadingAnimation cancels it.
                animationView.loop(true);
                if (loadingAnimatorListener != null) {
                    // The old listener is removed so only one logging listener is attached at a
                    // time.
                    animationView.removeAnimatorListener(loadingAnimatorListener);
                }
                loadingAnimatorListener = new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        DanmakuLog.debug("[danmaku][comment]", "onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        DanmakuLog.debug("[danmaku][comment]", "onAnimationEnd");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        DanmakuLog.debug("[danmaku][comment]", "onAnimationCancel");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                };
                animationView.addAnimatorListener(loadingAnimatorListener);
                animationView.playAnimation();
            }
        });
    }

    public void setReloadingCallBack(OnReloadListener callBack) {
        this.reloadCallback = callBack;
    }

    /**
     * Only the whole view is collapsed; the inner loading and failed layouts keep their
     * visibility, so a later showLoading or showFailed must set the state again.
     */
    public void hide() {
        setVisibility(GONE);
        if (animationView != null) {
            animationView.clearAnimation();
        }
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The loading row is made visible again inside startLoadingAnimation, which also
            // restarts playback.
            startLoadingAnimation();
        }
        if (failedLayout != null) {
            failedLayout.setVisibility(View.GONE);
        }
    }

    public interface OnReloadListener {
        void onReload();
    }
}
