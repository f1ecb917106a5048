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

    /** A page's main button as it can be tapped: orange, white text. */
    public static void setEnabledStyle(TextView button, Context context) {
        applyButtonTheme(context, button);
    }

    /** A page's main button while it waits for its fields: pale orange, white text. */
    public static void setDisabledStyle(TextView button, Context context) {
        applyButtonTheme(context, button);
    }

    /** A page's main button in the pay pages' button style (pale while disabled). */
    public static void applyButtonTheme(Context context, View button) {
        if (context == null || button == null) {
            return;
        }
        button.setBackground(ContextCompat.getDrawable(context, R.drawable.p_w_draw_radius45_ff7e00_ffd8b2));
        if (button instanceof TextView) {
            ((TextView) button).setTextColor(ContextCompat.getColor(context, R.color.white));
        }
    }

    /** The security notice under a form: its text in the pages' secondary colour. */
    public static void applyNoticeTheme(Context context, View notice) {
        if (context == null || notice == null) {
            return;
        }
        if (notice instanceof TextView) {
            ((TextView) notice).setTextColor(ContextCompat.getColor(context, R.color.p_color_999999));
        }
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
