/*
 * Shows a short text tip inside a pull-to-refresh layout when a refresh completes. The constructor
 * builds a hidden LinearLayout holding a styled TextView. addToLayout registers that container
 * with the layout control at a 285dp top margin, and onPrepare hides it and raises it above its
 * siblings before each pull. onComplete shows the tip only if the inherited indicator reports a
 * pull-down and the tip is not suppressed. It then cancels any running fade and starts a new one.
 * After the fade the container stays VISIBLE at alpha 0 until the next onPrepare sets it GONE.
 */
package com.iqiyi.acg.comichome.widgets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.velreren.baselib.utils.ui.DensityUtils;

import com.iqiyi.basefinance.widget.ptr.internal.IPtrLayout;
import com.iqiyi.basefinance.widget.ptr.internal.IPtrLayoutControl;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallback;

public class RefreshCompleteTip extends SimplePtrUICallback implements IPtrLayout {

    private int tipHeight;
    private LinearLayout refresh_complete_tip_container;
    private TextView refresh_complete_tip;
    private final String completeText;
    /**
     * When true, onComplete never shows the tip.
     */
    private boolean doNotShowInComplete = false;
    /**
     * Holds the running fade so resetAnim can cancel it before a new one starts or when the
     * callback is removed.
     */
    private AnimatorSet tipAnimSet;

    public RefreshCompleteTip(Context context) {
        // Must be computed before initView, which uses it as the TextView's fixed height.
        tipHeight = DensityUtils.dpToPx(context, 28);
        initView(context);
        // Fallback text used when onComplete receives an empty group tag.
        completeText = context.getString(R.string.pull_to_refresh_complete_label);
    }

    private void showTip(String text) {
        // Without an attached layout the tip is neither made visible nor animated.
        if(mPtrLayout == null) {
            return;
        }
        refresh_complete_tip_container.setVisibility(View.VISIBLE);
        refresh_complete_tip.setText(text);

        // The tip holds almost fully opaque for 2000 ms, dropping only from 1 to 0.9, before the
        // 500 ms fade below takes it to 0.
        ObjectAnimator show = ObjectAnimator.ofFloat(refresh_complete_tip_container, "alpha", 1F, 0.9F);
        show.setDuration(2000);
        show.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator hide = ObjectAnimator.ofFloat(refresh_complete_tip_container, "alpha", 0.9F, 0F);
        hide.setDuration(500);
        hide.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        // The two steps run back to back, so the tip is visible for about 2.5 s in total.
        set.playSequentially(show, hide);
        set.start();
        tipAnimSet = set;
    }

    private void initView(Context context) {
        refresh_complete_tip = new TextView(context);
        refresh_complete_tip.setGravity(Gravity.CENTER);
        refresh_complete_tip.setTextColor(0xFFFFFFFF);
        refresh_complete_tip.setTextSize(12);
        refresh_complete_tip.setBackgroundResource(R.drawable.shape_926dff_0000_6);
        refresh_complete_tip.setPadding(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 5),
        DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 5));

        // The width wraps the text and the height is the 28dp tipHeight, with the 5dp vertical
        // padding inside it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tipHeight);

        refresh_complete_tip_container = new LinearLayout(context);
        refresh_complete_tip_container.setGravity(Gravity.CENTER_HORIZONTAL);
        refresh_complete_tip_container.setOrientation(LinearLayout.HORIZONTAL);
        // Stays hidden until showTip makes it visible.
        refresh_complete_tip_container.setVisibility(View.GONE);
        refresh_complete_tip_container.addView(refresh_complete_tip, lp);
    }

    private void resetAnim() {
        if(refresh_complete_tip != null) {
            // Clears view-animation state on the text; the property animators are cancelled
            // separately through tipAnimSet.
            refresh_complete_tip.clearAnimation();
        }
        if(tipAnimSet != null) {
            tipAnimSet.cancel();
            tipAnimSet = null;
        }
    }

    @Override
    public void addToLayout(IPtrLayoutControl control) {
        // Full width and wrap height. topMargin is
        // set to 285dp here, which replaces any offset set earlier through setTopOffset.
        PtrAbstractLayout.LayoutParams params = (PtrAbstractLayout.LayoutParams) refresh_complete_tip_container.getLayoutParams();
        if(params == null) {
            params = new PtrAbstractLayout.LayoutParams(PtrAbstractLayout.LayoutParams.MATCH_PARENT, PtrAbstractLayout.LayoutParams.WRAP_CONTENT);
        }
        params.topMargin = DensityUtils.dpToPx(refresh_complete_tip_container .getContext(), 285);
        control.addToLayoutList(refresh_complete_tip_container, params);
    }

    @Override
    public void onComplete(String currentRefreshGroupTag) {
        super.onComplete(currentRefreshGroupTag);
        // Both conditions must hold: the tip is not suppressed and the indicator says the user
        // pulled down.
        if(!doNotShowInComplete
                && mIndicator != null && mIndicator.isPullingDown()) {
            // An empty or null tag falls back to the completeText label; any other tag is shown as
            // the tip text itself.
            String complete = TextUtils.isEmpty(currentRefreshGroupTag) ? completeText : currentRefreshGroupTag;
            // Cancels an unfinished fade so two animator sets do not drive the same alpha at once.
            resetAnim();
            showTip(complete);
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        refresh_complete_tip_container.setVisibility(View.GONE);
        // Keeps the tip drawn above the layout's other children.
        mPtrLayout.bringChildToFront(refresh_complete_tip_container);
    }

    @Override
    public void onRemove() {
        // Stops the fade before the superclass handles removal.
        resetAnim();
        super.onRemove();
    }

    @Override
    public void removeFromLayout(IPtrLayoutControl controller) {
        controller.removeFromLayoutList(refresh_complete_tip_container);
    }

    /**
     * 是否在complete中不展现提示
     */
    public void setDoNotShowInComplete(boolean show) {
        // Despite the parameter name, passing true suppresses the tip.
        doNotShowInComplete = show;
    }

    /**
     * 设置顶部偏移量,展开只意味着往上展
     */
    public void setTopOffset(int offset) {
        if(refresh_complete_tip_container == null) {
            return;
        }
        PtrAbstractLayout.LayoutParams params = (PtrAbstractLayout.LayoutParams) refresh_complete_tip_container.getLayoutParams();
        if(params == null) {
            params = new PtrAbstractLayout.LayoutParams(PtrAbstractLayout.LayoutParams.MATCH_PARENT, PtrAbstractLayout.LayoutParams.WRAP_CONTENT);
        }
        // The offset is in pixels and is subtracted from 285dp converted to pixels; at density 2
        // with offset 40 the margin is 570 - 40 = 530 px.
        params.topMargin = DensityUtils.dpToPx(refresh_complete_tip_container .getContext(), 285) - offset;
        refresh_complete_tip_container.setLayoutParams(params);
    }
}
