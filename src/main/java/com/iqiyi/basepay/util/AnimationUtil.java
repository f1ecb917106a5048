package com.iqiyi.basepay.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The older cashier pages' animations: the half-screen panel slides up from the bottom as it
 * opens and back down as it leaves; a submit spinner turns in place.
 */
public class AnimationUtil {
    private static final long TRANSLATE_DURATION = 300;
    private static final long ROTATE_DURATION = 1000;

    private AnimationUtil() {
    }

    public static Animation getEnterTranslate() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(TRANSLATE_DURATION);
        return animation;
    }

    public static Animation getLeaveTranslate() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(TRANSLATE_DURATION);
        return animation;
    }

    public static void addRotateAnimation(View view) {
        if (view == null) {
            return;
        }
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ROTATE_DURATION);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }
}
