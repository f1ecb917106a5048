package com.velreren.baselib.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * dp and sp to pixels, screen sizes and the status bar height. The forms without a context use
 * the system display metrics.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return res.getDisplayMetrics();
    }

    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(null, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(float dp) {
        return dip2px(null, dp);
    }

    /** dp in pixels, not rounded. */
    public static float dipToPxFloat(Context context, float dp) {
        return dp * metrics(context).density;
    }

    public static int dipToPxWithContext(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPxRound(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int dpToPxSafe(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPixels(View view, float dp) {
        return dip2px(view == null ? null : view.getContext(), dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dp(float dp) {
        return dip2px(null, dp);
    }

    public static int toPx(float dp) {
        return dip2px(null, dp);
    }

    public static int dpToPixel(float dp) {
        return dip2px(null, dp);
    }

    public static int dpToPixel(Context context, float dp) {
        return dip2px(context, dp);
    }

    /* Whole-dp forms, for Kotlin callers that pass Int literals. */
    public static int dip2px(int dp) {
        return dip2px(null, dp);
    }

    public static int dpToPx(int dp) {
        return dip2px(null, dp);
    }

    public static int dp2px(int dp) {
        return dip2px(null, dp);
    }

    public static int dp(int dp) {
        return dip2px(null, dp);
    }

    /** dp to pixels, unrounded. */
    public static float dpf(float dp) {
        return dpToPxFloat(null, dp);
    }

    public static float dpToPxFloat(float dp) {
        return dpToPxFloat(null, dp);
    }

    /** A bottom dialog's width: the whole screen's. */
    public static int getDialogWidth(Context context) {
        return getScreenWidth(context);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    /** Whole dp to pixels on the system's metrics, where no Context is at hand. */
    public static int dpToPxNoContext(int dp) {
        return dip2px(null, dp);
    }

    public static int spToPx(float sp) {
        return sp2px(null, sp);
    }

    /** The width in pixels of the text drawn at the size in sp; 0 for none. */
    public static float getTextWidth(String text, int textSizeSp) {
        if (text == null || text.isEmpty()) {
            return 0f;
        }
        Paint paint = new Paint();
        paint.setTextSize(spToPx(textSizeSp));
        return paint.measureText(text);
    }

    /** The colour given as text ("#RRGGBB", "#AARRGGBB"), or the fallback's when it is empty or not a colour. */
    public static int parseColor(String color, String fallbackColor) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.parseColor(fallbackColor);
        }
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The screen's width and height in pixels, into size. */
    public static void getScreenSize(Context context, android.graphics.Point size) {
        size.set(metrics(context).widthPixels, metrics(context).heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dip2px(context, 24);
    }

    public static View inflateView(Activity activity, int layoutId, ViewGroup root) {
        return LayoutInflater.from(activity).inflate(layoutId, root);
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
