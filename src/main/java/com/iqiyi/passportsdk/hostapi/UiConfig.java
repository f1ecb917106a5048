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
}
