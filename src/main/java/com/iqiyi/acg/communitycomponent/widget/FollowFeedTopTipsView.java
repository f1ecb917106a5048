/*
 * A text banner that announces a number of new follow-feed items, then fades and slides away.
 * showNewCount skips counts that are zero, negative or the same as last time. Otherwise it fills
 * in the text, resets alpha and position, and runs a 3000 ms fade to half opacity, followed by a
 * 500 ms slide up by its own height to full transparency. reset hides the banner and clears the
 * remembered count.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.commonwidget.R;
import com.velreren.baselib.utils.ui.DensityUtils;

public class FollowFeedTopTipsView extends AppCompatTextView {
    private int lastCount = 0;

    public FollowFeedTopTipsView(Context context) {
        this(context, null);
    }

    public FollowFeedTopTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowFeedTopTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        this.setGravity(Gravity.CENTER);
        this.setTextColor(getResources().getColor(R.color.refresh_tips_success_text_color));
        // The text size is 14 dp converted to pixels, so it is given in COMPLEX_UNIT_PX rather
        // than scaled again as sp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(getContext(), 14.0F));

        this.setBackgroundColor(getResources().getColor(R.color.refresh_tips_success_bg));
        this.setTextColor(getResources().getColor(R.color.refresh_tips_success_text_color));
        setVisibility(GONE);
    }

    public void reset() {
        lastCount = 0;
        clearAnimation();
        setVisibility(GONE);
    }

    //避免更新前发生新数据,跟lastCount比较相等直接返回
    public void showNewCount(int count) {
        if (count <= 0) {
            // A zero or negative count only forgets the last count, so a later repeat of an
            // earlier count is shown again; a banner already showing is left alone.
            lastCount = 0;
            return;
        }
        if(lastCount == count) {
            return;
        }
        lastCount = count;
        String text = getContext().getString(com.iqiyi.acg.communitycomponent.R.string.community_follow_refresh_num, count + "");
        setText(text);

        setAlpha(1);
        setTranslationY(0);
        setVisibility(VISIBLE);
        ViewPropertyAnimator animator = animate();
        animator.alpha(0.5f).setDuration(3000).setInterpolator(new AccelerateInterpolator()).start();

        // animate() returns the view's single ViewPropertyAnimator. This second setup waits 3000
        // ms, the first fade's duration, before sliding and fading out.
        ViewPropertyAnimator animator1 = animate();
        animator1.setStartDelay(3000).translationY(-getHeight()).alpha(0).setDuration(500).setInterpolator(new LinearInterpolator()).start();
    }
}
