package com.iqiyi.finance.commonforpay.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.R;
import com.iqiyi.finance.commonforpay.state.inner.LoadingState;
import com.iqiyi.finance.commonforpay.widget.PasswordLayout;
import com.iqiyi.finance.commonforpay.widget.SmsLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The finance pages' dark theme: the pages set whether it is on (from the system's night mode),
 * and drawables with a night twin (registered in {@link #nightDrawableMap} by the theme helpers)
 * are swapped for it while it is on. Colours come from the resources, whose night values Android
 * picks itself.
 */
public class FDarkThemeAdapter {

    protected static final Map<Integer, Integer> nightDrawableMap = new HashMap<>();

    private static boolean darkTheme;

    public static void setDarkTheme(boolean dark) {
        darkTheme = dark;
    }

    @ColorInt
    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        Integer night = darkTheme ? nightDrawableMap.get(id) : null;
        return ContextCompat.getDrawable(context, night != null ? night : id);
    }

    /** The waiting state's spinner in the theme's colour. */
    public static void adaptLoadingState(Context context, LoadingState state, @ColorRes int colorRes) {
        if (context != null && state != null) {
            state.setLoadingColor(getColor(context, colorRes));
        }
    }

    /** The SMS panel's resend link in the theme's colour. */
    public static void adaptSmsLayout(Context context, SmsLayout smsLayout, @ColorRes int resendColorRes) {
        if (context != null && smsLayout != null) {
            smsLayout.setTimeTipInResendColor(getColor(context, resendColorRes));
        }
    }

    /** The password panel's links in the theme's colour. */
    public static void adaptPasswordLayout(Context context, PasswordLayout passwordLayout) {
        if (context != null && passwordLayout != null) {
            int linkColor = getColor(context, R.color.f_color_sms_resend);
            passwordLayout.getPasswordForgetTv().setTextColor(linkColor);
            passwordLayout.getTopRightTv().setTextColor(linkColor);
        }
    }
}
