/*
 * Floating 80dp ad badge pinned to the bottom-end of a container. It plays a looping Lottie
 * animation when the material URL ends in ".json" and shows a static cover image otherwise.
 * Children are created when the view is attached to a window, so setData must come before
 * attaching. A click requires login, then increments the shared show counter, runs the router
 * action and sends two pingbacks. detachFrom removes the view and drops the presenter and the
 * click listener.
 */
package com.iqiyi.acg.adcomponent.floatad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieTask;
import com.facebook.drawee.drawable.ScalingUtils;
import com.iqiyi.acg.adcomponent.AcgADResourceBean;
import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.componentmodel.ad.FloatAd;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

public class FloatAdView extends FrameLayout implements FloatAd {

    private AcgADResourceBean.AcgADResourceDetail resourceDetail;

    private FloatAdPresenter presenter;
    private AcgLottieAnimationView lottieView;
    private CommonCoverDraweeView coverView;

    public FloatAdView(@NonNull Context context) {
        this(context, null);
    }

    public FloatAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> {
            // A logged-out user is sent to login, and nothing is counted or routed.
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(getContext());
                return;
            }
            if (resourceDetail != null) {
                // The show counter is incremented on click, not on display, using the same key the
                // presenter checks.
                recordShow(resourceDetail);
                ActionManager.getInstance().execRouter(getContext(), resourceDetail.clickEvent);
                if (presenter != null) {
                    presenter.onFloatAdClick();
                }
                PingbackManager2.Builder builder = PingbackManager2.getInstance().newBuilder();
                builder.setRpage("commend1");
                builder.setType("20");
                builder.setBlock("commend1_task");
                builder.send();
            }
        });
    }

    private void initCoverView() {
        // The cover is built once, and its image URL is set only if data was present at that
        // moment.
        if (coverView == null) {
            coverView = new CommonCoverDraweeView(getContext());
            FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            coverView.setLayoutParams(lp);
            // The placeholder stays centred until the image loads.
            coverView.getHierarchy().setPlaceholderImage(R.drawable.bg_default_image_3_4,
                    ScalingUtils.ScaleType.CENTER);
            if (resourceDetail != null) {
                coverView.setImageURI(resourceDetail.thumbnailUrl);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard keeps a second child from being added when the view is attached again.
        if (getChildCount() <= 0) {
            // initLottieView returns true for any ".json" URL, and since no child exists yet here
            // it also creates the Lottie view.
            if (initLottieView()) {
                addView(lottieView);
            } else {
                initCoverView();
                addView(coverView);
            }
        }
    }

    public void setData(AcgADResourceBean.AcgADResourceDetail resourceDetail) {
        this.resourceDetail = resourceDetail;
    }


    @Override
    public void detachFrom(ViewGroup container) {
        if (container != null) {
            container.removeView(this);
        }
        // After this no pingbacks are sent through the presenter and clicks do nothing.
        presenter = null;
        setOnClickListener(null);
    }

    @Override
    public void setFloatViewVisibility(boolean show) {
        // With a cover image there is no animation to toggle.
        if (lottieView == null) {
            return;
        }
        if (show) {
            lottieView.playAnimation();
        } else {
            if (lottieView.isAnimating()) {
                lottieView.pauseAnimation();
            }
        }
    }

    @Override
    public boolean attachTo(ViewGroup container) {
        // A show pingback is sent on every attach.
        if (presenter != null) {
            presenter.onFloatAdShow();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DensityUtils.dip2px(getContext(), 80),
                DensityUtils.dip2px(getContext(), 80)
        );
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.bottomMargin = DensityUtils.dip2px(AppGlobals.appContext, 125);
        setLayoutParams(layoutParams);
        // container must be non-null here, and the method always returns true.
        container.addView(this);
        return true;
    }

    void recordShow(AcgADResourceBean.AcgADResourceDetail resDetail) {
        // For example, a stored count of 0 and number "1" give show = 1 ≥ 1. The view hides and 1
        // is stored, so the presenter rejects the ad until the next day.
        int show = PluginSettings.getInstance(getContext()).getInt("times_show_float_ad") + 1;
        long maxShow = 1;
        try {
            maxShow = Long.parseLong(resDetail.number);
        } catch (Exception e) {
        }
        if (show >= maxShow) {
            setVisibility(GONE);
        }
        PluginSettings.getInstance(getContext()).putInt("times_show_float_ad", show);
    }

    public void setPresenter(FloatAdPresenter presenter) {
        this.presenter = presenter;
    }

    boolean initLottieView() {
        // thumbnailUrl must be non-null whenever resourceDetail is set.
        if (resourceDetail != null && resourceDetail.thumbnailUrl.endsWith(".json")) {
            if (getChildCount() <= 0) {
                lottieView = new AcgLottieAnimationView(getContext());
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lottieView.setLayoutParams(lp);
                // The composition is loaded from the URL asynchronously, and the listener applies
                // it only on success.
                LottieTask<LottieComposition> task = LottieCompositionFactory.fromUrl(getContext(),
                        resourceDetail.thumbnailUrl);
                task.addListener(result -> {
                    if (lottieView != null) {
                        // Image assets the animation refers to are looked up under the "images/"
                        // folder.
                        lottieView.setImageAssetsFolder("images/");
                        lottieView.setComposition(result);
                        lottieView.playAnimation();
                        // The loop is set to repeat without end.
                        lottieView.setRepeatCount(LottieDrawable.INFINITE);
                    }
                });
                // A failed load is only logged, and the Lottie view is left without a composition.
                task.addFailureListener(result -> AcgLog2.warn("handleLottie", "load fail " + resourceDetail.thumbnailUrl + ", result = " + result.getMessage()));
            }
            return true;
        }
        return false;
    }
}
