/*
 * Static helpers for null-aware strings (the literal text "null" counts as empty), network and
 * soft-keyboard checks, dp-to-pixel conversion, a tolerant float comparison, and Intent readers
 * that log and swallow exceptions. Several public methods only delegate to another one here, so
 * any change in behaviour belongs in the method they call.
 */
package com.iqiyi.finance.fingerprintpay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.iqiyi.finance.fingerprintpay.log.FingerprintLog;

public class CommonUtils2 {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Gives "" for null, "" and "null" in any case, e.g. "NULL" becomes "", while " " stays " ".
     */
    public static String nullToEmpty(String str) {
        return isEmptyOrNull(str) ? "" : str;
    }

    public static String maskNull(String str) {
        return nullToEmpty(str);
    }

    public static String safeString(String str) {
        return nullToEmpty(str);
    }

    /**
     * Unlike isEmptyOrNull, this treats the text "null" as non-empty.
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
    public static boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * Any exception, such as one from a null context, ends in false, as does having no active or
     * available network.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable())
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isNetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static int dip2px(@Nullable Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** The screen's width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28. A null context falls back to the system display metrics.
     */
    public static int dpToPx(@Nullable Context context, float dp) {

        float density;
        if (context != null) {
            density = context.getResources().getDisplayMetrics().density;
        } else {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        return (int) (dp * density + 0.5F);
    }

    /**
     * Works from the focused view's window token, so with nothing focused it does nothing.
     */
    public static void hideKeyboard(Activity act) {
        if (act == null || act.getCurrentFocus() == null)
            return;
        InputMethodManager manager = (InputMethodManager)
                act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftkeyboard(Activity act) {
        hideKeyboard(act);
    }

    /** Shows the soft keyboard for the focused view. */
    public static void showSoftKeyboard(Activity act) {
        if (act == null || act.getCurrentFocus() == null)
            return;
        InputMethodManager manager = (InputMethodManager)
                act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(act.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Two NaNs count as equal, and NaN never equals a number. Otherwise values within an absolute
     * 1e-5 match, e.g. 1.000001f and 1.000004f.
     */
    public static boolean floatEquals(float a, float b) {
        if (Float.isNaN(a) || Float.isNaN(b)) {
            return Float.isNaN(a) && Float.isNaN(b);
        } else if (Math.abs(b - a) < 1.0E-5F) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 安全的读取Intent参数，避免因为代码问题造成的crash。
     */
    public static final Parcelable getParcelableExtraSafe(Intent intent, String key) {
        // A null Intent or a failure reading the extra is logged and returns null, so callers
        // still have to check for null.
        Parcelable parcelable = null;
        try {
            parcelable = intent.getParcelableExtra(key);
        } catch (Exception e) {
            FingerprintLog.logException(e);
        }
        return parcelable;
    }

    public static Parcelable getParcelableExtra(Intent intent, String key) {
        return getParcelableExtraSafe(intent, key);
    }

    /** The Intent's data, or null when there is no Intent or it cannot be read. */
    public static Uri getData(Intent intent) {
        try {
            return intent == null ? null : intent.getData();
        } catch (Exception e) {
            FingerprintLog.logException(e);
            return null;
        }
    }


}
