package com.iqiyi.passportsdk.theme;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.iqiyi.psdk.base.PassportSdkFacade;

/**
 * The passport screens' colours. The host picks the theme (normal, or the dark one at night);
 * every screen reads the current one here.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    private volatile ThemeConfig theme = new NormalLoginTheme();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void setTheme(ThemeConfig theme) {
        this.theme = theme == null ? new NormalLoginTheme() : theme;
    }

    public ThemeConfig getTheme() {
        return theme;
    }

    public ThemeConfig getConfig() {
        return theme;
    }

    public ThemeConfig getThemeConfig() {
        return theme;
    }

    public ThemeConfig getUiConfig() {
        return theme;
    }

    /** The colour the theme names {@code key} (a color resource of that name), else the theme colour. */
    public int getColor(String key) {
        Context context = PassportSdkFacade.getAppContext();
        int id = context.getResources().getIdentifier(key, "color", context.getPackageName());
        if (id != 0) {
            return context.getResources().getColor(id);
        }
        return parse(theme.themeColor);
    }

    /** The drawable resource named {@code key}, 0 when there is none. */
    public int getDrawableId(String key) {
        Context context = PassportSdkFacade.getAppContext();
        return context.getResources().getIdentifier(key, "drawable", context.getPackageName());
    }

    public static int parse(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }
}
