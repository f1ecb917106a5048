package com.iqiyi.passportsdk.hostapi;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * Look-and-behaviour flags for login pages. The deprecated getters are still interface methods, so
 * every implementation must provide them.
 */
public interface UiConfig {

    boolean isDarkTheme();

    @Deprecated
    String getTitleText();

    @Deprecated
    String getSubtitleText();

    Drawable getBackground();

    @Deprecated
    @ColorInt
    int getTint();

    boolean isCloseable();

    boolean isLogoVisible();

    boolean isBackVisible();

    boolean isTitleVisible();

    boolean isLoadingVisible();

    boolean isAnimated();

    @Deprecated
    String getFooterText();

    boolean isSoundEnabled();

    boolean isHapticEnabled();

    boolean isFullScreen();

    boolean isShadowEnabled();

    /** The pages' switches that the host sets. */
    boolean isSkipSetPwdEnabled();

    boolean isSkipEnabled();

    boolean isHelpEnabled();

    boolean isForgetPwdEnabled();

    /** The sign-in that just ended registered the user. */
    boolean isRegisterLogin();

    boolean isShowLogout();

    boolean isEmailBindEnabled();

    /** The loading view's colour; 0: the theme's. */
    @ColorInt
    int getCustomLoadingColor();

    Drawable getLogoDrawable();

    /** The protocol links' colour as "#RRGGBB"; empty: the theme's. */
    String getProtocolLinkColor();
}
