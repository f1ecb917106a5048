package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * The toasts of {@link ToastUtils} under the names that most screens call, with the forms that
 * take a string resource, a duration, or a view to show the tip at.
 */
public class ToastUtils2 extends ToastUtils {

    public static void show(Context context, @StringRes int textResId) {
        defaultToast(context, textResId);
    }

    public static void show(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    public static void showToast(Context context, @StringRes int textResId) {
        defaultToast(context, textResId);
    }

    public static void showTextToast(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showToastText(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showTextRes(Context context, @StringRes int textResId) {
        defaultToast(context, textResId);
    }

    public static void showResToast(Context context, @StringRes int textResId) {
        defaultToast(context, textResId);
    }

    /**
     * A short toast of the string resource just above the anchor view; in the default place when
     * the view is not on screen.
     */
    public static void showTipOnView(Context context, View anchor, @StringRes int textResId) {
        if (context == null) {
            return;
        }
        CharSequence text = context.getString(textResId);
        if (anchor == null || anchor.getWindowToken() == null) {
            showToast(context, text);
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Toast toast = makeText(context, text, Toast.LENGTH_SHORT);
        if (toast != null) {
            int y = Math.max(0, location[1] - anchor.getHeight());
            toast.setGravity(Gravity.TOP | Gravity.START, location[0], y);
            toast.show();
        }
    }

    public static void showAnchorTip(Context context, View anchor, @StringRes int textResId) {
        showTipOnView(context, anchor, textResId);
    }

    public static void showToastWithView(Context context, View anchor, @StringRes int textResId) {
        showTipOnView(context, anchor, textResId);
    }
}
