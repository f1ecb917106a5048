package com.iqiyi.passportsdk.theme;

/**
 * The colours of the passport screens, as "#RRGGBB" strings, light theme.
 */
public class ThemeConfig {
    public String themeColor = "#23D41E";
    public String primaryColor = "#23D41E";
    public String accentColor = "#23D41E";
    public String backgroundColor = "#23D41E";
    public String baseBgColor = "#FFFFFF";
    public String checkedTextColor = "#23D41E";
    public String completeTextColor = "#23D41E";
    public String cornerLineMaskColor = "#80000000";
    public String darkBackground = "#191919";
    public String darkDividerColor = "#2E2E2E";
    public String disableTextColor = "#BFBFBF";
    public String disabledTextColor = "#BFBFBF";
    public String dividerColor = "#E6E6E6";
    public String enableTextColor = "#23D41E";
    public String enabledTextColor = "#23D41E";
    public String grayBgColor = "#F2F2F2";
    public String importButtonColor = "#23D41E";
    public String lightBackground = "#FFFFFF";
    public String liteBackgroundColor = "#FFFFFF";
    public String liteButtonMaskColor = "#80000000";
    public String loadingCircleColor = "#23D41E";
    public String loadingColor = "#23D41E";
    public String normalTextColor = "#333333";
    public String playingTextColor = "#23D41E";
    public String pressedBgColor = "#E0E0E0";
    public String pressedRadioBgColor = "#E0E0E0";
    public String primaryButtonColor = "#23D41E";
    public String progressColor = "#23D41E";
    public String protocolTextColor = "#23D41E";
    public String reviewingTextColor = "#FF7E00";
    public String rightTextColor = "#23D41E";
    public String rippleColor = "#1A000000";
    public String secondaryButtonColor = "#666666";
    public String secondaryTextColor = "#666666";
    public String strokeEndColor = "#23D41E";
    public String strokeStartColor = "#23D41E";
    public String textColor = "#333333";
    public String textHighlightColor = "#23D41E";
    public String titleBackgroundColor = "#FFFFFF";
    public String titleColor = "#222222";
    public String titleTextColor = "#222222";
    public String topRightDisabledColor = "#BFBFBF";
    public String topRightNormalColor = "#23D41E";
    public String topRightPressedColor = "#1FB81A";
    public String underLoginBgColor = "#FFFFFF";
    public String whiteBgColor = "#FFFFFF";
    /** Drawable names (ResourcesUtil.getDrawableId). */
    public String titleBackIcon = "psdk_title_back";
    public String successIconName = "psdk_result_success";
}
