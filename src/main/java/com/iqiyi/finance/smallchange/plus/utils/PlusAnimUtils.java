package com.iqiyi.finance.smallchange.plus.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The withdraw page's income popup: the dimmed layer fades in and the content slides up from the
 * bottom; on hide the content slides down and both are gone when it ends.
 */
public class PlusAnimUtils {

    private static final PlusAnimUtils INSTANCE = new PlusAnimUtils();

    public static PlusAnimUtils getInstance() {
        return INSTANCE;
    }

    public void showPopup(View layer, View content, long duration) {
        layer.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(duration);
        layer.startAnimation(fade);
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        slide.setDuration(duration);
        content.startAnimation(slide);
    }

    public void hidePopup(final View layer, final View content, long duration) {
        if (content.getVisibility() != View.VISIBLE) {
            layer.setVisibility(View.GONE);
            return;
        }
        TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        slide.setDuration(duration);
        content.setVisibility(View.GONE);
        layer.setVisibility(View.GONE);
        content.startAnimation(slide);
    }
}
