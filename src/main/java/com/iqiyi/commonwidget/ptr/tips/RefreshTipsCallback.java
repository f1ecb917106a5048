/*
 * Pull-to-refresh UI callback that adds a full-width banner to the layout and, when a pull-down
 * refresh completes, shows a tip that fades and then slides up out of view. addToLayout and
 * removeFromLayout attach and detach the banner. onPrepare hides it and raises it above siblings,
 * and onComplete picks the text and calls showTips. showFailed and showSuccess only recolour the
 * banner.
 */
package com.iqiyi.commonwidget.ptr.tips;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.commonwidget.R;
import com.velreren.baselib.utils.ui.DensityUtils;

import com.iqiyi.basefinance.widget.ptr.internal.IPtrLayout;
import com.iqiyi.basefinance.widget.ptr.internal.IPtrLayoutControl;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallback;

@SuppressWarnings("unused")
public class RefreshTipsCallback extends SimplePtrUICallback implements IPtrLayout {

    /**
     * The banner is created once per callback and reused for every refresh.
     */
    private final TextView tipsView;
    /**
     * Height of the banner in pixels (32dp), and also the distance it slides up when leaving.
     */
    private final int tipsHeight;
    private final String completeLabel;
    /**
     * When true, onComplete shows nothing; setDoNotShowInComplete changes it.
     */
    private boolean doNotShowInComplete = false;

    public RefreshTipsCallback(Context context) {
        tipsView = initView(context);
        tipsHeight = DensityUtils.dp2px(context, 32f);
        completeLabel = context.getString(R.string.pull_to_refresh_complete_label);
    }


    private TextView initView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(context.getResources().getColor(R.color.refresh_tips_success_text_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 14f));
        tv.setBackgroundColor(0xffffffff);
        tv.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                tipsHeight);
        tv.setLayoutParams(lp);
        return tv;
    }

    @Override
    public void addToLayout(IPtrLayoutControl layoutControl) {
        // The banner spans the layout's width at tipsHeight pixels tall.
        PtrAbstractLayout.LayoutParams params = new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tipsHeight);
        layoutControl.addToLayoutList(tipsView, params);
    }

    private void resetAnim() {
        // Cancels any running animation on the banner.
        if (tipsView != null) {
            tipsView.clearAnimation();
        }
    }


    public void showFailed() {
        // Only colours change, so call it before the tip shows for the new colours to appear with
        // it.
        tipsView.setBackgroundColor(tipsView.getResources().getColor(R.color.refresh_tips_fail_bg));
        tipsView.setTextColor(tipsView.getResources().getColor(R.color.refresh_tips_fail_text_color));
    }

    public void showSuccess() {
        tipsView.setBackgroundColor(tipsView.getResources().getColor(R.color.refresh_tips_success_bg_home));
        tipsView.setTextColor(tipsView.getResources().getColor(R.color.refresh_tips_success_text_color));
    }

    @Override
    public void onComplete(String tips) {
        // The parent is told of completion before any of the checks below can return early.
        super.onComplete(tips);
        if (doNotShowInComplete) {
            return;
        }
        // Shows the tip only when the indicator reports a pull-down; with no indicator attached,
        // nothing is shown.
        if (mIndicator == null || !mIndicator.isPullingDown()) {
            return;
        }
        // A null or empty tip falls back to the pull-to-refresh complete label.
        if (TextUtils.isEmpty(tips)) {
            tips = completeLabel;
        }
        resetAnim();
        showTips(tips);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        tipsView.setVisibility(View.INVISIBLE);
        // Raises the banner above the layout's other children so it draws over the content when
        // shown.
        mPtrLayout.bringChildToFront(tipsView);
    }

    @Override
    public void onRemove() {
        // The banner's animation is cleared before the parent handles removal.
        resetAnim();
        super.onRemove();
    }

    @Override
    public void removeFromLayout(IPtrLayoutControl layoutControl) {
        layoutControl.removeFromLayoutList(tipsView);
    }

    public void setDoNotShowInComplete(boolean doNotShowInComplete) {
        this.doNotShowInComplete = doNotShowInComplete;
    }

    private void showTips(String text) {
        // Without an attached layout the tip is not shown at all.
        if (mPtrLayout == null) {
            return;
        }

        tipsView.setText(text);
        // Resetting alpha and translation first makes a repeated tip start fully opaque and in
        // place, even if a previous one was midway through leaving.
        tipsView.setAlpha(1f);
        tipsView.setTranslationY(0f);
        tipsView.setVisibility(View.VISIBLE);
        // Fades to half opacity over 2000 ms, then after a 2000 ms delay slides up by tipsHeight
        // while fading out over 500 ms.
        tipsView.animate().alpha(0.5f).setDuration(2000).setInterpolator(new AccelerateInterpolator()).start();
        tipsView.animate().setStartDelay(2000).translationY(-tipsHeight).alpha(0f).setDuration(500).setInterpolator(new LinearInterpolator()).start();
    }
}
