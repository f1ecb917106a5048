package org.velreren.android.video.ui.account.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.iqiyi.passportsdk.theme.ThemeManager;

/**
 * The passport pages' look: a page takes the theme's base background when its layout gives none,
 * and the logo on top of the sign-in pages fades in.
 */
public final class PViewConfig {
    private static final long LOGO_FADE_MS = 500;

    private PViewConfig() {
    }

    public static void apply(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            apply(activity.getWindow().getDecorView());
        }
    }

    public static void apply(View root) {
        if (root == null || root.getBackground() != null) {
            return;
        }
        try {
            root.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getThemeConfig().baseBgColor));
        } catch (IllegalArgumentException e) {
            root.setBackgroundColor(Color.WHITE);
        }
    }

    public static void startLogoAlphaIn(View logo) {
        if (logo == null) {
            return;
        }
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(LOGO_FADE_MS);
        logo.startAnimation(fadeIn);
    }
}
