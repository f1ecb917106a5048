package com.iqiyi.acg.basewidget.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

/**
 * Reads a resource of the context: a string, a colour or a drawable. With no context there is
 * nothing to read, and callers get "", 0 (transparent) or null.
 */
public class ResourceTextUtils {

    public static String getString(Context context, @StringRes int resId) {
        return context == null ? "" : context.getString(resId);
    }

    public static String getText(Context context, @StringRes int resId) {
        return getString(context, resId);
    }

    public static int getColor(Context context, @ColorRes int resId) {
        return context == null ? 0 : ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return context == null ? null : ContextCompat.getDrawable(context, resId);
    }
}
