package com.iqiyi.basepay.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.AnimationUtil;

/**
 * A panel an older cashier page lays over itself (e.g. the SMS code panel): a dimmed background
 * that fades, and a content part that slides up from the bottom as it shows and back down as it
 * goes.
 */
public class BasePopDialog extends FrameLayout {
    private static final long FADE_DURATION = 300;

    public BasePopDialog(Context context) {
        super(context);
    }

    public BasePopDialog(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BasePopDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected void startShowAnimation(View background, View content) {
        if (background != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(FADE_DURATION);
            background.startAnimation(fadeIn);
        }
        if (content != null) {
            content.startAnimation(AnimationUtil.getEnterTranslate());
        }
    }

    protected void startDismissAnimation(View background, View content) {
        if (background != null) {
            AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(FADE_DURATION);
            background.startAnimation(fadeOut);
        }
        if (content != null) {
            Animation leave = AnimationUtil.getLeaveTranslate();
            content.startAnimation(leave);
        }
    }
}
