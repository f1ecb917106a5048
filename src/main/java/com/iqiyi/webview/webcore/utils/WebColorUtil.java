package com.iqiyi.webview.webcore.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

/**
 * Colours of the web pages' own bars, by the app's theme.
 */
public class WebColorUtil {
    public static final int DAY_BACKGROUND = Color.WHITE;
    public static final int NIGHT_BACKGROUND = Color.parseColor("#191C21");

    public static boolean isNightMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getThemeBackgroundColor(Context context) {
        return isNightMode(context) ? NIGHT_BACKGROUND : DAY_BACKGROUND;
    }
}
