package com.iqiyi.basepay.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The animations of the VIP cashier's half-screen panels: a panel slides up from the bottom edge
 * when it shows.
 */
public class LoadingDialog2 {

    private static final long DURATION = 300;

    public static Animation createAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        return animation;
    }

    /** The panel sliding back down past the bottom edge when it leaves. */
    public static Animation exitAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(DURATION);
        return animation;
    }
}
