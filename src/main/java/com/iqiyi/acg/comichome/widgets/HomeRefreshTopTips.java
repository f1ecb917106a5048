/*
 * A pull-to-refresh tip banner: one TextView that the refresh layout hosts through addToLayout and
 * removeFromLayout. The base-class callbacks drive it. onPrepare hides it and raises it above the
 * content, onComplete shows a message after a pull-down refresh, and onRemove stops its animation.
 * mPtrLayout and mIndicator come from SimplePtrUICallback. setFailView and setSuccessView only
 * swap colours.
 */
package com.iqiyi.acg.comichome.widgets;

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

import com.iqiyi.acg.comichome.R;
import org.velreren.basecore.uiutils.UIUtils;
import com.iqiyi.basefinance.widget.ptr.internal.IPtrLayout;
import com.iqiyi.basefinance.widget.ptr.internal.IPtrLayoutControl;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallback;

public class HomeRefreshTopTips extends SimplePtrUICallback implements IPtrLayout {

    private final TextView mTextView;
    private final int mHeight;
    private final String mDefaultMessage;

    private boolean mDoNotShowInComplete = false;

    public HomeRefreshTopTips(Context context) {

        mTextView = initView(context);
        mHeight = UIUtils.dip2px(context, 32);

        mDefaultMessage = context.getString(R.string.pull_to_refresh_complete_label);
    }

    private TextView initView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.home_refresh_tips_success_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(context, 14));
        textView.setBackgroundColor(0xFFFFFFFF);
        // Stays invisible until onComplete shows a message.
        textView.setVisibility(View.INVISIBLE);
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        textView.setLayoutParams(lp);

        return textView;
    }


    public void setFailView() {
        mTextView.setBackgroundColor(mTextView.getResources().getColor(R.color.home_refresh_tips_fail_bg));
        mTextView.setTextColor(mTextView.getResources().getColor(R.color.home_refresh_tips_fail_text_color));
    }

    public void setSuccessView() {
        mTextView.setBackgroundColor(mTextView.getResources().getColor(R.color.home_refresh_tips_success_bg));
        mTextView.setTextColor(mTextView.getResources().getColor(R.color.home_refresh_tips_success_text_color));
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        mTextView.setVisibility(View.INVISIBLE);
        // Raising the banner keeps it drawn above the layout's other children.
        mPtrLayout.bringChildToFront(mTextView);
    }

    @Override
    public void onComplete(String message) {
        super.onComplete(message);

        // setDoNotShowInComplete suppresses the banner, while super.onComplete has still run.
        if (mDoNotShowInComplete) {
            return;
        }
        // A null indicator or a refresh not started by pulling down shows nothing.
        if (mIndicator == null || !mIndicator.isPullingDown()) {
            // only deal with pulling down
            return;
        }
        // A null or empty message falls back to the default completion string.
        if (TextUtils.isEmpty(message)) {
            message = mDefaultMessage;
        }
        // Clears any running animation before restarting the show sequence.
        resetAnim();
        showMessageInternal(message);
    }

    @Override
    public void onRemove() {
        // Stops the animation before the base class handles removal.
        resetAnim();
        super.onRemove();

    }

    private void resetAnim() {
        if (mTextView != null) {
            mTextView.clearAnimation();
        }
    }

    private void showMessageInternal(String message) {
        // Without a hosting layout there is nothing to show in.
        if (mPtrLayout == null) {
            return;
        }
        mTextView.setText(message);
        // Alpha and translation are reset because the previous run ends fully transparent and
        // shifted up by mHeight.
        mTextView.setAlpha(1.0f);
        mTextView.setTranslationY(0);
        mTextView.setVisibility(View.VISIBLE);

        long showTime = 2000;
        // The first request fades toward half opacity over showTime. The second uses a showTime
        // start delay to move the banner up by its own height and fade it out over 500 ms.
        mTextView.animate().alpha(0.5f).setDuration(showTime).setInterpolator(new AccelerateInterpolator()).start();
        mTextView.animate().setStartDelay(showTime).translationY(-mHeight).alpha(0).setDuration(500).setInterpolator(new LinearInterpolator()).start();
    }

    public void setDoNotShowInComplete(boolean doNotShow) {
        mDoNotShowInComplete = doNotShow;
    }

    @Override
    public void addToLayout(IPtrLayoutControl layout) {
        // The layout entry uses the same mHeight, 32dp, as the text view's height.
        layout.addToLayoutList(mTextView, new PtrAbstractLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, mHeight)
        );
    }

    @Override
    public void removeFromLayout(IPtrLayoutControl layout) {
        layout.removeFromLayoutList(mTextView);
    }
}
