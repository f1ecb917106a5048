package com.iqiyi.passportsdk.hostconfig;

import com.iqiyi.passportsdk.theme.ThemeConfig;

/**
 * The host's dark (night) passport theme.
 */
public class DarkThemeConfig extends ThemeConfig {
    public DarkThemeConfig() {
        baseBgColor = "#191919";
        whiteBgColor = "#222222";
        grayBgColor = "#2E2E2E";
        backgroundColor = "#191919";
        lightBackground = "#222222";
        textColor = "#E6E6E6";
        normalTextColor = "#E6E6E6";
        titleTextColor = "#FFFFFF";
        titleColor = "#FFFFFF";
        secondaryTextColor = "#999999";
        dividerColor = "#2E2E2E";
        titleBackgroundColor = "#191919";
    }
}
