package com.velreren.financesdk.forpay.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velreren.financesdk.forpay.R;

/**
 * Colours the finance pages' plain texts and divider lines for the light or dark theme. (The
 * pages' colour and drawable look-ups go through FDarkThemeAdapter.)
 */
public class ThemeUtil {

    /** The text in the pages' main text colour. */
    public static void applyTextTheme(Context context, boolean darkTheme, TextView textView) {
        if (context == null || textView == null) {
            return;
        }
        textView.setTextColor(ContextCompat.getColor(context,
                darkTheme ? R.color.p_color_333333_night : R.color.p_color_333333));
    }

    /** The page's root in the theme's background (dark or white). */
    public static void applyRootTheme(Context context, View rootView) {
        if (context == null || rootView == null) {
            return;
        }
        rootView.setBackgroundColor(ContextCompat.getColor(context,
                DeviceInfo.isDarkMode(context) ? R.color.f_dark_bg : R.color.white));
    }

    /** The views (divider lines) in the pages' line colour. */
    public static void applyViewsTheme(Context context, boolean darkTheme, View[] views) {
        if (context == null || views == null) {
            return;
        }
        int color = ContextCompat.getColor(context, darkTheme ? R.color.f_dark_splite_line_15 : R.color.p_color_e6e7ea);
        for (View view : views) {
            if (view != null) {
                view.setBackgroundColor(color);
            }
        }
    }
}
